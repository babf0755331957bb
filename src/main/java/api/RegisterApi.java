/*
 * Retrofit interface with one form-encoded POST to login/register, the same login/ prefix that
 * LoginApi and SocialLoginApi use.
 */
package api;

import app.model2.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sign-up: each call sends the API key and the AES-encrypted JSON request.
 */
public interface RegisterApi {
    @FormUrlEncoded
    @POST("login/register")
    Call<ApiResponse> register(@Field("api_key") String apiKey, @Field("data") String data);
}
