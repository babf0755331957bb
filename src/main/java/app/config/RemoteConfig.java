/*
 * Root object of the remote configuration response. Gson maps app_config, ads_config,
 * payment_config and apk_version_info into the four section classes, and callers reach each one
 * through its getter. A section missing from the JSON stays null, so getAdsConfig().getAdsEnable()
 * throws NullPointerException when ads_config is absent. Check the section before chaining calls.
 */
package app.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoteConfig {
    
         private int status;
         
         @Expose
         @SerializedName("app_config")
         private AppConfig2 appConfig;
    
         @Expose
         @SerializedName("ads_config")
         private AdsConfig adsConfig;
    
         @Expose
         @SerializedName("payment_config")
         private PaymentConfig paymentConfig;
    
         @Expose
         @SerializedName("apk_version_info")
         private ApkVersionInfo apkVersionInfo;
          
         public AdsConfig getAdsConfig() {
        	 return adsConfig;
         }
         
         /**
          * The version section has this getter but no setter, so it is only set by parsing.
          */
         public ApkVersionInfo getApkVersionInfo() {
        	 return apkVersionInfo;
         }
         
         public AppConfig2 getAppConfig() {
        	 return appConfig;
         }
         
         public int getStatus() {
        	 return status;
         }
         
         public PaymentConfig getPaymentConfig() {
        	 return paymentConfig;
         }
         
         public void setAdsConfig(AdsConfig adsConfig) {
        	 this.adsConfig = adsConfig;
         }
    
         public void setAppConfig(AppConfig2 appConfig) {
        	 this.appConfig = appConfig;
         }
    
         public void setStatus(int status) {
        	 this.status = status;
         }
    
         public void setPaymentConfig(PaymentConfig paymentConfig) {
        	 this.paymentConfig = paymentConfig;
         }
    
    
    
     }
