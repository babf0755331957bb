/*
 * Retrofit interface of four form-encoded POSTs under profile/, the same prefix
 * ProfileService.getProfiles uses. The create, edit, select, share and delete profile calls are
 * ApiService methods under app/ instead. Each method returns an unstarted Call whose body is read
 * as ApiResponse.
 */
package api;

import app.model2.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Account profile, profile pages and live favourites: each call sends the API key and the AES-encrypted JSON request.
 */
public interface ProfileApi {
    @FormUrlEncoded
    @POST("profile/fetchProfile")
    Call<ApiResponse> fetchProfile(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("profile/updateProfile")
    Call<ApiResponse> updateProfile(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("profile/fetchProfilePage")
    Call<ApiResponse> fetchProfilePage(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("profile/updateFavorite")
    Call<ApiResponse> updateFavorite(@Field("api_key") String apiKey, @Field("data") String data);
}
