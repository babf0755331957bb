/*
 * Retrofit interface of four form-encoded POSTs under plan/, resolved against the Retrofit base
 * URL. validateCoupon posts to plan/validateCoupon, a path apart from CouponApi's coupon/redeem.
 * Each method returns an unstarted Call with an ApiResponse body.
 */
package api;

import app.model2.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Plans, prices, coupons and payment methods: each call sends the API key and the AES-encrypted JSON request.
 */
public interface PlanService {
    @FormUrlEncoded
    @POST("plan/getPlans")
    Call<ApiResponse> getPlans(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("plan/getPaymentSettings")
    Call<ApiResponse> getPaymentSettings(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("plan/getPlanPrices")
    Call<ApiResponse> getPlanPrices(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("plan/validateCoupon")
    Call<ApiResponse> validateCoupon(@Field("api_key") String apiKey, @Field("data") String data);
}
