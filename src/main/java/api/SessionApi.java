/*
 * Retrofit interface of two form-encoded POSTs under session/. Both take the same api_key and data
 * fields and return an unstarted Call with an ApiResponse body.
 */
package api;

import app.model2.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Devices signed in to the account: each call sends the API key and the AES-encrypted JSON request.
 */
public interface SessionApi {
    @FormUrlEncoded
    @POST("session/fetchDevices")
    Call<ApiResponse> fetchDevices(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("session/removeDevice")
    Call<ApiResponse> removeDevice(@Field("api_key") String apiKey, @Field("data") String data);
}
