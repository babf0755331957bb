/*
 * Retrofit interface of three form-encoded POSTs under subscription/, each returning an unstarted
 * Call with an ApiResponse body. getSubscription and getSubscriptions differ only by the final s
 * of their paths, so the method name picks the endpoint.
 */
package api;

import app.model2.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Plan and subscriptions of the account: each call sends the API key and the AES-encrypted JSON request.
 */
public interface SubscriptionApi {
    @FormUrlEncoded
    @POST("subscription/getSubscription")
    Call<ApiResponse> getSubscription(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("subscription/getSubscriptions")
    Call<ApiResponse> getSubscriptions(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("subscription/cancelSubscription")
    Call<ApiResponse> cancelSubscription(@Field("api_key") String apiKey, @Field("data") String data);
}
