/*
 * Retrofit interface of three form-encoded POSTs under login/. Its tokenLogin and
 * TokenLoginApi.tokenLogin post to the same path, login/tokenLogin, with the same fields, so
 * either interface reaches that endpoint.
 */
package api;

import app.model2.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Login by email or token: each call sends the API key and the AES-encrypted JSON request.
 */
public interface LoginApi {
    @FormUrlEncoded
    @POST("login/emailLogin")
    Call<ApiResponse> emailLogin(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("login/tokenLogin")
    Call<ApiResponse> tokenLogin(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("login/checkEmail")
    Call<ApiResponse> checkEmail(@Field("api_key") String apiKey, @Field("data") String data);
}
