/*
 * Carries the update descriptor from the remote configuration: the version code, version name,
 * release notes and download URL as strings, plus a skip flag and an install flag. No setters
 * exist, so an instance is filled only by Gson's reflective field writes. versionCode is a String,
 * so comparing it with the installed version needs numeric parsing first. As text, "10" sorts
 * before "9".
 */
package app.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApkVersionInfo {
       
         @Expose
         @SerializedName("version_code")
         private String versionCode;
    
         @Expose
         @SerializedName("version_name")
         private String versionName;
    
         @Expose
         @SerializedName("whats_new")
         private String whatsNew;
    
         @Expose
         @SerializedName("apk_url")
         private String apkUrl;
    
         /**
          * These two flags are primitive booleans, so a missing key or a JSON null leaves them
          * false rather than null. A quoted "true" is accepted by Gson and becomes true.
          */
         @Expose
         @SerializedName("is_skipable")
         private boolean skipable;
    
         @Expose
         @SerializedName("apk_install")
         private boolean apkInstall;
    
        
         /**
          * The URL is returned as parsed, with no check that it is absolute or reachable.
          */
         public String getApkUrl() {
        	 return apkUrl;
         }
         
         public String getVersionCode() {
               return versionCode;
         }
         
         public String getVersionName() {
               return versionName;
         }
         
         public String getWhatsNew() {
        	 return  whatsNew;
         }
         
         public boolean getApkInstall() {
        	 return apkInstall;
         }
         
         public boolean getSkipable() {
        	 return skipable;
         }

}
