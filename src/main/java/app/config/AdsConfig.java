/*
 * Holds the advertising section of the remote configuration as Gson builds it from JSON. Each
 * field is bound to a snake_case key through @SerializedName, and every value is kept as a String,
 * including the on/off switch, the delays and the muted and retry settings. Callers must therefore
 * parse numbers and flags themselves. Gson writes the private fields directly by reflection and
 * does not call the setters. The getters return whatever was parsed, which is null when a key was
 * absent. The setters let code replace a value in memory after parsing.
 */
package app.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson creates instances through the implicit no-argument constructor, so every field starts null
 * until parsing or a setter fills it.
 */
public class AdsConfig {
         
          /**
           * This is text rather than a Boolean. Gson's String adapter turns a JSON true, the
           * string "true" and the number 1 into "true", "true" and "1", so comparisons must match
           * the exact text the server sends.
           */
          @Expose
          @SerializedName("ads_enable")
          private String adsEnable;
    
          /**
           * This field names the network to use but is not checked against the id fields. A chosen
           * network can still leave its own id fields null, so readers should test the specific id
           * they need.
           */
          @Expose
          @SerializedName("mobile_ads_network")
          private String mobileAdsNetwork;
    
          /**
           * The app-level id is separate from the per-format unit ids below, and each field is
           * filled or left null independently of the others.
           */
          @Expose
          @SerializedName("admob_app_id")
          private String admobAppId;
    
          @Expose
          @SerializedName("admob_banner_ads_id")
          private String admobBannerAdsId;
    
          @Expose
          @SerializedName("admob_interstitial_ads_id")
          private String admobInterstitialAdsId;
    
          @Expose
          @SerializedName("admob_native_ads_id")
          private String admobNativeAdsId;
    
          /**
           * Banner ids come as a primary and a secondary key. A caller that alternates between
           * them reads two getters, and either one may be null on its own.
           */
          @Expose
          @SerializedName("applovin_banner_id")
          private String applovinBannerId;
          
          @Expose
          @SerializedName("applovin_secondary_banner_id")
          private String applovinSecondaryBannerId;
    
          @Expose
          @SerializedName("applovin_mrec_id")
          private String applovinMrecId;
          
          @Expose
          @SerializedName("applovin_native_id")
          private String applovinNativeId;
          
          /**
           * The player id and the others-player id are distinct keys, so one can be set while the
           * other is missing.
           */
          @Expose
          @SerializedName("applovin_player_id")
          private String applovinPlayerId;
          
          @Expose
          @SerializedName("applovin_others_player_id")
          private String applovinOthersPlayerId;
          
          /**
           * Delays are strings. Integer.parseInt throws NumberFormatException on null, on blank
           * text and on a decimal such as "2.5", so anyone reading a delay needs a fallback value.
           */
          @Expose
          @SerializedName("applovin_player_delay")
          private String applovinPlayerDelay;
    
          @Expose
          @SerializedName("applovin_interstitial_id")
          private String applovinInterstitialId;
    
          @Expose
          @SerializedName("applovin_interstitial_delay")
          private String applovinInterstitialDelay;
    
          @Expose
          @SerializedName("applovin_reward_id")
          private String applovinRewardId;
    
          @Expose
          @SerializedName("applovin_reward_delay")
          private String applovinRewardDelay;
    
          /**
           * Muted, retry and switch are also plain text. A JSON false arrives as "false", and
           * Boolean.parseBoolean of a number such as "0" gives false.
           */
          @Expose
          @SerializedName("applovin_muted")
          private String applovinMuted;
    
          @Expose
          @SerializedName("applovin_retry")
          private String applovinRetry;
          
          @Expose
          @SerializedName("applovin_switch")
          private String applovinSwitch;
          
          /**
           * This key sits outside the per-network prefixes, so it is read on its own and not as
           * part of any network group.
           */
          @Expose
          @SerializedName("ad_player")
          private String adPlayer;
          
          
          /**
           * The key and the placement ids below form their own group. A placement id is only
           * meaningful to callers together with this key, yet nothing here requires both to be
           * present.
           */
          @Expose
          @SerializedName("ironsource_key")
          private String ironsourceKey;
          
          @Expose
          @SerializedName("ironsource_interstitial_placement_id")
          private String ironsourceInterstitialPlacementId;
          
          @Expose
          @SerializedName("ironsource_banner_placement_id")
          private String ironsourceBannerPlacementId;
          
          @Expose
          @SerializedName("ironsource_banner_secondary_placement_id")
          private String ironsourceBannerSecondaryPlacementId;
    
          @Expose
          @SerializedName("ironsource_mrec_placement_id")
          private String ironsourceMrecPlacementId;
          
          @Expose
          @SerializedName("ironsource_reward_placement_id")
          private String ironsourceRewardPlacementId;
          
          
          /**
           * Each setter overwrites one field with no validation. It changes only this object, and
           * parsing the JSON again produces a fresh object without the change.
           */
          public void setAdPlayer(String adPlayer) {
          	this.adPlayer = adPlayer;
          }
          
          public void setAdmobAppId(String admobAppId) {
          	this.admobAppId = admobAppId;
          }
          
          public void setAdmobBannerAdsId(String admobBannerAdsId) {
          	this.admobBannerAdsId = admobBannerAdsId;
          }
          
          public void setAdmobInterstitialAdsId(String admobInterstitialAdsId) {
          	this.admobInterstitialAdsId = admobInterstitialAdsId;
          }
          
          public void setAdmobNativeAdsId(String admobNativeAdsId) {
          	this.admobNativeAdsId = admobNativeAdsId;
          }
          
          public void setAdsEnable(String adsEnable) {
          	this.adsEnable = adsEnable;
          }
          
          public void setApplovinBannerId(String applovinBannerId) {
          	this.applovinBannerId = applovinBannerId;
          }
          
          public void setApplovinInterstitialDelay(String applovinInterstitialDelay) {
          	this.applovinInterstitialDelay = applovinInterstitialDelay;
          }
          
          public void setApplovinInterstitialId(String applovinInterstitialId) {
          	this.applovinInterstitialId = applovinInterstitialId;
          }
          
          public void setApplovinMrecId(String applovinMrecId) {
          	this.applovinMrecId = applovinMrecId;
          }
          
          public void setApplovinMuted(String applovinMuted) {
          	this.applovinMuted = applovinMuted;
          }
          
          public void setApplovinNativeId(String applovinNativeId) {
          	  this.applovinNativeId = applovinNativeId;
          }
          
          public void setApplovinOthersPlayerId(String applovinOthersPlayerId) {
          	  this.applovinOthersPlayerId = applovinOthersPlayerId;
          }
          
          public void setApplovinPlayerDelay(String applovinPlayerDelay) {
          	  this.applovinPlayerDelay = applovinPlayerDelay;
          }
          
          public void setApplovinPlayerId(String applovinPlayerId) {
          	  this.applovinPlayerId = applovinPlayerId;
          }
          
          public void setApplovinRetry(String applovinRetry) {
          	this.applovinRetry = applovinRetry;
          }
          
          public void setApplovinRewardDelay(String applovinRewardDelay) {
          	this.applovinRewardDelay = applovinRewardDelay;
          }
          
          public void setApplovinRewardId(String applovinRewardId) {
          	this.applovinRewardId = applovinRewardId;
          }
          
          public void setApplovinSecondaryBannerId(String applovinSecondaryBannerId) {
          	this.applovinSecondaryBannerId = applovinSecondaryBannerId;
          }
          
          public void setApplovinSwitch(String applovinSwitch) {
          	this.applovinSwitch = applovinSwitch;
          }
          
          public void setIronsourceBannerPlacementId(String ironsourceBannerPlacementId) {
          	  this.ironsourceBannerPlacementId = ironsourceBannerPlacementId;
          }
          
          public void setIronsourceInterstitialPlacementId(String ironsourceInterstitialPlacementId) {
          	this.ironsourceInterstitialPlacementId = ironsourceInterstitialPlacementId;
          }
          
          public void setIronsourceKey(String ironsourceKey) {
          	this.ironsourceKey = ironsourceKey;
          }
          
          public void setIronsourceMrecPlacementId(String ironsourceMrecPlacementId) {
          	this.ironsourceMrecPlacementId = ironsourceMrecPlacementId;
          }
          
          public void setIronsourceRewardPlacementId(String ironsourceRewardPlacementId) {
          	this.ironsourceRewardPlacementId = ironsourceRewardPlacementId;
          }
          
          public void setMobileAdsNetwork(String mobileAdsNetwork) {
          	this.mobileAdsNetwork = mobileAdsNetwork;
          }
          
          
          /**
           * Each getter returns the parsed text unchanged. Null means the key was missing or was
           * JSON null, so convert with a null check before use.
           */
          public String getAdPlayer() {
          	return adPlayer;
          }
          
          public String getAdmobAppId() {
          	return admobAppId;
          }
          
          public String getAdmobBannerAdsId() {
          	return admobBannerAdsId;
          }
          
          public String getAdmobInterstitialAdsId() {
          	return admobInterstitialAdsId;
          }
          
          public String getAdmobNativeAdsId() {
          	return admobNativeAdsId;
          }
          
          public String getAdsEnable() {
          	return adsEnable;
          }
          
          public String getApplovinBannerId() {
          	return applovinBannerId;
          }
          
          public String getApplovinInterstitialDelay() {
          	return applovinInterstitialDelay;
          }
          
          public String getApplovinInterstitialId() {
          	return applovinInterstitialId;
          }
          
          public String getApplovinMrecId() {
          	return applovinMrecId;
          }
          
          public String getApplovinMuted() {
          	return applovinMuted;
          }
          
          public String getApplovinNativeId() {
          	return applovinNativeId;
          }
          
          public String getApplovinOthersPlayerId() {
          	return applovinOthersPlayerId;
          }
          
          public String getApplovinPlayerDelay() {
          	return applovinPlayerDelay;
          }
          
          public String getApplovinPlayerId() {
          	return applovinPlayerId;
          }
          
          public String getApplovinRetry() {
          	return applovinRetry;
          }
          
          public String getApplovinRewardDelay() {
          	return applovinRewardDelay;
          }
          
          public String getApplovinRewardId() {
          	return applovinRewardId;
          }
          
          public String getApplovinSecondaryBannerId() {
          	return applovinSecondaryBannerId;
          }
          
          public String getApplovinSwitch() {
          	return applovinSwitch;
          }
          
          public String getIronsourceBannerPlacementId() {
          	return ironsourceBannerPlacementId;
          }
          
          public String getIronsourceInterstitialPlacementId() {
          	return ironsourceInterstitialPlacementId;
          }
          
          public String getIronsourceKey() {
          	return ironsourceKey;
          }
          
          public String getIronsourceMrecPlacementId() {
          	return ironsourceMrecPlacementId;
          }
          
          public String getIronsourceRewardPlacementId() {
          	return ironsourceRewardPlacementId;
          }
          
          public String getMobileAdsNetwork() {
          	return mobileAdsNetwork;
          }
}
