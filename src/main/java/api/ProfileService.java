/*
 * Retrofit interface with one form-encoded POST to profile/getProfiles, the path prefix that
 * ProfileApi's calls also use.
 */
package api;

import app.model2.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Profiles of the account: each call sends the API key and the AES-encrypted JSON request.
 */
public interface ProfileService {
    @FormUrlEncoded
    @POST("profile/getProfiles")
    Call<ApiResponse> getProfiles(@Field("api_key") String apiKey, @Field("data") String data);
}
