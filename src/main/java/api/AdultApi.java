/*
 * Retrofit interface of four form-encoded POSTs under catalog/, each resolved against the Retrofit
 * instance's base URL. Each method returns an unstarted Call with an ApiResponse body. Its request
 * posts to catalog/request, which is not the app/request of ApiService.
 */
package api;

import app.model2.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Catalogue grids: each call sends the API key and the AES-encrypted JSON request.
 */
public interface AdultApi {
    @FormUrlEncoded
    @POST("catalog/request")
    Call<ApiResponse> request(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("catalog/getContent")
    Call<ApiResponse> getContent(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("catalog/fetch")
    Call<ApiResponse> fetch(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("catalog/fetchAnimes")
    Call<ApiResponse> fetchAnimes(@Field("api_key") String apiKey, @Field("data") String data);
}
