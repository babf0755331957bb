/*
 * Retrofit interface of three form-encoded POSTs under login/, beside LoginApi's email and token
 * paths. The three differ only in their path, so the method called alone decides which endpoint
 * gets the identical fields.
 */
package api;

import app.model2.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Login through the sign-in service: each call sends the API key and the AES-encrypted JSON request.
 */
public interface SocialLoginApi {
    @FormUrlEncoded
    @POST("login/phoneLogin")
    Call<ApiResponse> phoneLogin(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("login/facebookLogin")
    Call<ApiResponse> facebookLogin(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("login/googleLogin")
    Call<ApiResponse> googleLogin(@Field("api_key") String apiKey, @Field("data") String data);
}
