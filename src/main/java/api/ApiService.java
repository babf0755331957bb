/*
 * Retrofit interface of twenty-six methods that all post the same two form fields to paths under
 * app/. Each path is resolved against the base URL of the Retrofit instance that creates the
 * implementation. The methods differ only in name and path, and each returns an unstarted Call
 * with ApiResponse as its body type.
 */
package api;

import app.model2.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend calls of the screens, one interface for the numbered services: each call sends the API key and the AES-encrypted JSON request.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST("app/fetchConfig")
    Call<ApiResponse> fetchConfig(@Field("api_key") String apiKey, @Field("data") String data);

    /**
     * Calling the method sends nothing; the Call runs on execute or enqueue. A Call can run only
     * once, so a retry needs clone().
     */
    @FormUrlEncoded
    @POST("app/sendRequest")
    Call<ApiResponse> sendRequest(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/resetPassword")
    Call<ApiResponse> resetPassword(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/updateConfig")
    Call<ApiResponse> updateConfig(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/getTvItems")
    Call<ApiResponse> getTvItems(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/search")
    Call<ApiResponse> search(@Field("api_key") String apiKey, @Field("data") String data);

    /**
     * The profile calls here go to app/ paths, while ProfileApi and ProfileService post under
     * profile/. Picking the wrong interface reaches a different endpoint with the same arguments.
     */
    @FormUrlEncoded
    @POST("app/createProfile")
    Call<ApiResponse> createProfile(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/fetchCategories")
    Call<ApiResponse> fetchCategories(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/getAvatarCategories")
    Call<ApiResponse> getAvatarCategories(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/editProfile")
    Call<ApiResponse> editProfile(@Field("api_key") String apiKey, @Field("data") String data);

    /**
     * Posts to app/redeemCode, a path apart from CouponApi's coupon/redeem.
     */
    @FormUrlEncoded
    @POST("app/redeemCode")
    Call<ApiResponse> redeemCode(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/syncAccount")
    Call<ApiResponse> syncAccount(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/verifyEmailCode")
    Call<ApiResponse> verifyEmailCode(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/sendEmailCode")
    Call<ApiResponse> sendEmailCode(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/verifyPhoneCode")
    Call<ApiResponse> verifyPhoneCode(@Field("api_key") String apiKey, @Field("data") String data);

    /**
     * Has the same Java name as AdultApi.request but posts to app/request, not catalog/request.
     */
    @FormUrlEncoded
    @POST("app/request")
    Call<ApiResponse> request(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/clearMyList")
    Call<ApiResponse> clearMyList(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/getMyList")
    Call<ApiResponse> getMyList(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/fetchGroups")
    Call<ApiResponse> fetchGroups(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/fetchChannels")
    Call<ApiResponse> fetchChannels(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/sendViewStatus")
    Call<ApiResponse> sendViewStatus(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/removeContinueWatching")
    Call<ApiResponse> removeContinueWatching(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/selectProfile")
    Call<ApiResponse> selectProfile(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/shareProfile")
    Call<ApiResponse> shareProfile(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/deleteProfile")
    Call<ApiResponse> deleteProfile(@Field("api_key") String apiKey, @Field("data") String data);

    @FormUrlEncoded
    @POST("app/getDetails")
    Call<ApiResponse> getDetails(@Field("api_key") String apiKey, @Field("data") String data);
}
