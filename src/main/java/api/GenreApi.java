/*
 * Retrofit interface with one form-encoded POST to genre/fetchGenres. The returned Call is
 * unstarted, and its body is read as ApiResponse.
 */
package api;

import app.model2.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Genres: each call sends the API key and the AES-encrypted JSON request.
 */
public interface GenreApi {
    @FormUrlEncoded
    @POST("genre/fetchGenres")
    Call<ApiResponse> fetchGenres(@Field("api_key") String apiKey, @Field("data") String data);
}
