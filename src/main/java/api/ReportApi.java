/*
 * Retrofit interface with one form-encoded POST to report/sendReport. The returned Call sends
 * nothing until it is executed or enqueued.
 */
package api;

import app.model2.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reports of broken streams: each call sends the API key and the AES-encrypted JSON request.
 */
public interface ReportApi {
    @FormUrlEncoded
    @POST("report/sendReport")
    Call<ApiResponse> sendReport(@Field("api_key") String apiKey, @Field("data") String data);
}
