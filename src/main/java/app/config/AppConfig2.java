/*
 * Maps the general app section of the remote configuration. It covers support and social links,
 * affiliation texts, popup timing and three plan popups, login and verification switches, blocking
 * lists, alert texts and intro screen content. Gson fills each private field from its snake_case
 * key. The class mixes String fields with Boolean wrappers: a String keeps any JSON scalar as
 * text, while a Boolean may be null when its key is absent. Accessors are interleaved in no fixed
 * order, and every one reads or writes only its own field without validation, so callers own all
 * parsing and null handling.
 */
package app.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This class has no declared constructor, so Gson's no-argument instantiation leaves every field
 * null until a key or a setter supplies it.
 */
public class AppConfig2 {
  
        
        /**
         * Link fields such as this one are stored verbatim. Nothing here checks the URL format,
         * and a missing key gives null.
         */
        @Expose
        @SerializedName("support_url")
        private String supportUrl;
        
        @Expose
        @SerializedName("afiliation_label")
        private String affiliationLabel;
        
        @Expose
        @SerializedName("afiliation_text")
        private String affiliationText;
        
        @Expose
        @SerializedName("afiliation_alert")
        private String affiliationAlert;
        
        @Expose
        @SerializedName("afiliation_copy_text")
        private String affiliationCopyText;
        
        /**
         * popupEnable is a Boolean while popupTime and popupDelay are Strings. A caller testing
         * the switch must guard against null before unboxing, then parse the two timings itself.
         */
        @Expose
        @SerializedName("popup_enable")
        private Boolean popupEnable;
        
        /**
         * popupTime and popupDelay arrive as text. Integer.parseInt("30") gives 30, but null or ""
         * throws, so a default is needed when the keys are missing.
         */
        @Expose
        @SerializedName("popup_time")
        private String popupTime;
        
        
        @Expose
        @SerializedName("popup_delay")
        private String popupDelay;
        
        
        /**
         * Each of the three plan popups has five keys: enable, label, text, button and background.
         * Here enable is a String, unlike the Boolean popupEnable, so the plan switches must be
         * compared as text.
         */
        @Expose
        @SerializedName("popup_plan_ads_enable")
        private String popupPlanAdsEnable;
        
        
        @Expose
        @SerializedName("popup_plan_ads_label")
        private String popupPlanAdsLabel;
        
        
        @Expose
        @SerializedName("popup_plan_ads_text")
        private String popupPlanAdsText;
        
        
        @Expose
        @SerializedName("popup_plan_ads_button")
        private String popupPlanAdsButton;
        
        
        @Expose
        @SerializedName("popup_plan_ads_background")
        private String popupPlanAdsBackground;
        
        
        /**
         * The plus group mirrors the ads group key for key. Adding a field to one group does not
         * add it to the others.
         */
        @Expose
        @SerializedName("popup_plan_plus_enable")
        private String popupPlanPlusEnable;
        
        
        @Expose
        @SerializedName("popup_plan_plus_label")
        private String popupPlanPlusLabel;
        
        
        @Expose
        @SerializedName("popup_plan_plus_text")
        private String popupPlanPlusText;
        
        
        @Expose
        @SerializedName("popup_plan_plus_button")
        private String popupPlanPlusButton;
        
        
        @Expose
        @SerializedName("popup_plan_plus_background")
        private String popupPlanPlusBackground;
        
        
        /**
         * The premium group completes the set of three. All five of its fields are independent
         * Strings, and any of them may be null.
         */
        @Expose
        @SerializedName("popup_plan_premium_enable")
        private String popupPlanPremiumEnable;
        
        
        @Expose
        @SerializedName("popup_plan_premium_label")
        private String popupPlanPremiumLabel;
        
        
        @Expose
        @SerializedName("popup_plan_premium_text")
        private String popupPlanPremiumText;
        
        
        @Expose
        @SerializedName("popup_plan_premium_button")
        private String popupPlanPremiumButton;
        
        
        @Expose
        @SerializedName("popup_plan_premium_background")
        private String popupPlanPremiumBackground;
        
        
        /**
         * The indication switch is also text, stored next to the message it controls.
         */
        @Expose
        @SerializedName("popup_indication_enable")
        private String popupIndicationEnable;
        
        
        @Expose
        @SerializedName("popup_indication_text")
        private String popupIndicationText;
        
        
        @Expose
        @SerializedName("libra_publish_id")
        private String libraPublishId;
        
          
        /**
         * The menu is held as one string. Any structure inside it is left to the reader to parse.
         */
        @Expose
        @SerializedName("menu")
        private String menu;
        
        
        @Expose
        @SerializedName("language_allow")
        private String languageAllow;
        
         
        /**
         * The login switches are Boolean wrappers. Writing if (config.getLoginWithEmail()) throws
         * NullPointerException when login_with_email was absent, so compare with
         * Boolean.TRUE.equals(...) instead.
         */
        @Expose
        @SerializedName("login_with_email")
        private Boolean loginWithEmail;
        
         
        /**
         * The client and project ids are stored as given; nothing here links them to the matching
         * login switches.
         */
        @Expose
        @SerializedName("google_client_id")
        private String googleClientId;
        
         
        @Expose
        @SerializedName("login_with_facebook")
        private Boolean loginWithFacebook;
        
         
        @Expose
        @SerializedName("google_cloud_project_id")
        private String googleCloudProjectId;
        
       
        @Expose
        @SerializedName("login_with_google")
        private Boolean loginWithGoogle;
        
        
        /**
         * The purchase notification text and the purchase number are both Strings. The number must
         * be parsed before any arithmetic.
         */
        @Expose
        @SerializedName("notification_purchase")
        private String notificationPurchase;
        
     
        @Expose
        @SerializedName("login_with_amazon")
        private Boolean loginWithAmazon;
        
     
        /**
         * Block lists and domain lists each come as a single string. Splitting them into items is
         * up to the caller.
         */
        @Expose
        @SerializedName("device_blocks")
        private String deviceBlocks;
        
         
        @Expose
        @SerializedName("login_with_phone")
        private Boolean loginWithPhone;
        
      
        /**
         * The page limit is text. Integer.parseInt("20") gives 20, and a missing key yields null,
         * which must not reach parseInt.
         */
        @Expose
        @SerializedName("limit_page_episodes")
        private String limitPageEpisodes;
        
      
        @Expose
        @SerializedName("login_with_token")
        private Boolean loginWithToken;
        
    
        /**
         * The user agent string is passed through unchanged.
         */
        @Expose
        @SerializedName("user_agent")
        private String userAgent;
        
         
        /**
         * The genre and country visibility switches, like the verify switches next to them, are
         * nullable Booleans.
         */
        @Expose
        @SerializedName("genre_visible")
        private Boolean genreVisible;
        
       
        @Expose
        @SerializedName("verify_email")
        private Boolean verifyEmail;
        
       
        @Expose
        @SerializedName("country_visible")
        private Boolean countryVisible;
        
       
        @Expose
        @SerializedName("verify_phone")
        private Boolean verifyPhone;
        
        
        /**
         * A missing anti_vpn_enable leaves this field null rather than false.
         */
        @Expose
        @SerializedName("anti_vpn_enable")
        private Boolean antiVpnEnable;
        
      
        @Expose
        @SerializedName("phone_verification")
        private String phoneVerification;
        
       
        @Expose
        @SerializedName("notification")
        private String notification;
        
     
        @Expose
        @SerializedName("domains_name_block")
        private String domainsNameBlock;
        
        
        @Expose
        @SerializedName("number_purchase")
        private String numberPurchase;
        
      
        @Expose
        @SerializedName("domains_not_allowed")
        private String domainsNotAllowed;
        
        
        /**
         * The reCAPTCHA switch and its site key are separate keys, so the switch can be true while
         * the key is null.
         */
        @Expose
        @SerializedName("recaptcha_enable")
        private Boolean recaptchaEnable;
        
         
        @Expose
        @SerializedName("server_tester_domains")
        private String serverTesterDomains;
        
      
        @Expose
        @SerializedName("recaptcha_site_key")
        private String recaptchaSiteKey;
        
       
        /**
         * This is a nullable Boolean, which needs the same unboxing guard as the login switches.
         */
        @Expose
        @SerializedName("request_play_store_rating")
        private Boolean requestPlayStoreRating;
        
        
        @Expose
        @SerializedName("site_url")
        private String siteUrl;
        
        
        /**
         * The alert texts are declared between the link fields. Declaration order has no effect on
         * Gson's key matching.
         */
        @Expose
        @SerializedName("alert_title")
        private String alertTitle;
        
       
        @Expose
        @SerializedName("terms_url")
        private String termsUrl;
        
        
        @Expose
        @SerializedName("alert_message")
        private String alertMessage;
        
       
        @Expose
        @SerializedName("dmca_url")
        private String dmcaUrl;
        
        
        @Expose
        @SerializedName("alert_button_name")
        private String alertButtonName;
        
       
        @Expose
        @SerializedName("discord_url")
        private String discordUrl;
        
       
        /**
         * The alert button type is free text, and any set of accepted values is decided by its
         * readers.
         */
        @Expose
        @SerializedName("alert_button_type")
        private String alertButtonType;
        
       
        @Expose
        @SerializedName("payment_api_url")
        private String paymentApiUrl;
        
     
        /**
         * The network type and the CDN status are kept as raw text.
         */
        @Expose
        @SerializedName("network_type")
        private String networkType;
        
        
        @Expose
        @SerializedName("telegram_url")
        private String telegramUrl;
        
        
        @Expose
        @SerializedName("cdn_global_status")
        private String cdnGlobalStatus;
        
        
        @Expose
        @SerializedName("email_contact")
        private String emailContact;
        
       
        /**
         * The device check switch is a nullable Boolean.
         */
        @Expose
        @SerializedName("check_device")
        private Boolean checkDevice;
        
     
        /**
         * The portrait and landscape intro images are separate keys. A caller choosing one by
         * screen orientation should fall back when the chosen one is null.
         */
        @Expose
        @SerializedName("intro_image_portrait")
        private String introImagePortrait;
        
        
        @Expose
        @SerializedName("intro_image_landscape")
        private String introImageLandscape;
        
       
        @Expose
        @SerializedName("intro_title_text")
        private String introTitleText;
        
       
        @Expose
        @SerializedName("intro_subtitle_text")
        private String introSubtitleText;
        
        
        /**
         * The profile range is text, and its format is left to the code that reads it.
         */
        @Expose
        @SerializedName("profile_range")
        private String profileRange;
        
        
        /**
         * From here on, getters and setters alternate in no fixed order. Each one touches exactly
         * one field.
         */
        public String getLimitPageEpisodes() {
      		return limitPageEpisodes;
      		
      	}
        
        public void setAntiVpnEnable(Boolean antiVpnEnable) {
      		this.antiVpnEnable = antiVpnEnable;
      	}
      	
      	public void setRecaptchaSiteKey(String recaptchaSiteKey) {
      		this.recaptchaSiteKey = recaptchaSiteKey;
      	}
        
         /**
          * This may return null when login_with_amazon was missing from the JSON.
          */
         public Boolean getLoginWithAmazon() {
        		return loginWithAmazon;
         }
        
        public void setCdnGlobalStatus(String cdnGlobalStatus) {
   	       this.cdnGlobalStatus = cdnGlobalStatus;
   	    }
      	
      	public void setRequestPlayStoreRating(Boolean requestPlayStoreRating) {
      		this.requestPlayStoreRating = requestPlayStoreRating;
      	}
      	
      	/**
      	 * This returns the wrapper, so the caller decides how to treat null.
      	 */
      	public Boolean getLoginWithEmail() {
      		return loginWithEmail;
      	}
      	
      	public void setCheckDevice(Boolean checkDevice) {
   		    this.checkDevice = checkDevice;
    	}
    	
      	public void setServerTesterDomains(String serverTesterDomains) {
      		this.serverTesterDomains = serverTesterDomains;
      	}
      	
      	public Boolean getLoginWithFacebook() {
      		return loginWithFacebook;
      	}
      	
      	public void setCountryVisible(Boolean countryVisible) {
      		this.countryVisible = countryVisible;
      	}
      	
      	public void setSiteUrl(String siteUrl) {
      		this.siteUrl = siteUrl;
      	}
      	
      	public Boolean getLoginWithGoogle() {
      		return loginWithGoogle;
      	}
      	
      	public void setDeviceBlocks(String deviceBlocks) {
      		this.deviceBlocks = deviceBlocks;
      	}
      	
      	public void setSupportUrl(String supportUrl) {
      		this.supportUrl = supportUrl;
      	}
     
        public Boolean getLoginWithPhone() {
      		return loginWithPhone;
      	}
      	
      	public void setDiscordUrl(String discordUrl) {
      		this.discordUrl = discordUrl;
      	}
      	
      	public void setTelegramUrl(String telegramUrl) {
      		this.telegramUrl = telegramUrl;
      	}
      	
      	public Boolean getLoginWithToken() {
      		return loginWithToken;
      	}
      	
      	public void setDmcaUrl(String dmcaUrl) {
      		this.dmcaUrl = dmcaUrl;
      	}
      	
      	public void setTermsUrl(String termsUrl) {
      		this.termsUrl = termsUrl;
      	}
      	
      	public String getMenu() {
      		   return menu;
      	}
      	
      	public void setDomainsNameBlock(String domainsNameBlock) {
      		this.domainsNameBlock = domainsNameBlock;
      	}
      	
      	public void setUserAgent(String userAgent) {
             this.userAgent = userAgent;
        }
        
    	public String getNetworkType(){
    		return networkType;
    	}
    
    	public void setDomainsNotAllowed(String domainsNotAllowed) {
    		     this.domainsNotAllowed = domainsNotAllowed;
    	}
    
    	public void setVerifyEmail(Boolean verifyEmail) {
    		this.verifyEmail = verifyEmail;
    	}
    
    	public String getNotification() {
    		return notification;
    	}
    
     	public void setEmailContact(String emailContact) {
     		this.emailContact = emailContact;
   	    }
    
    	public void setVerifyPhone(Boolean verifyPhone) {
    		this.verifyPhone = verifyPhone;
    	}
    
    	public String getNotificationPurchase() {
    		return  notificationPurchase;
    	}
    
    	public void setGenreVisible(Boolean genreVisible){
    		this.genreVisible = genreVisible;
    	}
    	
    	public String getNumberPurchase() {
    		return numberPurchase;
    	}
    	
    	public void setGoogleClientId(String googleClientId) {
    		this.googleClientId = googleClientId;
    	}
    
    	public String getPaymentApiUrl() {
    		return paymentApiUrl;
    	}
    
    	public void setGoogleCloudProjectId(String googleCloudProjectId) {
    		this.googleCloudProjectId = googleCloudProjectId;
    	}
    
    	public String getPhoneVerification() {
    		return  phoneVerification;
    	}
    	
    	public void setIntroImageLandscape(String introImageLandscape) {
    		this.introImageLandscape = introImageLandscape;
    	}
    	
    	public String getPopupDelay() {
    		return popupDelay;
    	}
    	
    	public void setIntroImagePortrait(String introImagePortrait) {
    		this.introImagePortrait = introImagePortrait;
    	}
    	
    	public Boolean getPopupEnable() {
    		return popupEnable;
    	}
    	
    	public void setIntroSubtitleText(String introSubtitleText) {
    		this.introSubtitleText = introSubtitleText;
    	}
    	
    	public String getPopupPlanAdsBackground() {
    		 return popupPlanAdsBackground;
    	}
    	
    	public void setIntroTitleText(String introTitleText) {
    		this.introTitleText = introTitleText;
    	}
    	
    	public String getPopupPlanAdsButton() {
    		return popupPlanAdsButton;
    	}
    	
    	public void setLanguageAllow(String languageAllow) {
    		this.languageAllow = languageAllow;
    	}
    	
    	public String getPopupPlanAdsEnable() {
    		return popupPlanAdsEnable;
     	}
    	
    	public void setLimitPageEpisodes(String limitPageEpisodes) {
    		this.limitPageEpisodes = limitPageEpisodes;
    	}
    	
    	public String getPopupPlanAdsLabel() {
    		return popupPlanAdsLabel;
    	}
    	
    	/**
    	 * The parameter is named loginAmazon, but it still writes the loginWithAmazon field that
    	 * getLoginWithAmazon reads.
    	 */
    	public void setLoginWithAmazon(Boolean loginAmazon) {
    		this.loginWithAmazon = loginAmazon;
    	}
    	
    	public String getPopupPlanAdsText() {
    		return popupPlanAdsText;
    	}
    	
    	public void setLoginWithEmail(Boolean loginWithEmail) {
    		this.loginWithEmail = loginWithEmail;
    	}
    	
    	public String getPopupPlanPlusBackground() {
    		return popupPlanPlusBackground;
    	}
    	
    	public void setLoginWithFacebook(Boolean loginWithFacebook) {
    		this.loginWithFacebook = loginWithFacebook;
    	}
    	
    	public String getPopupPlanPlusButton() {
    		return popupPlanPlusButton;
    	}
    	
    	public void setLoginWithGoogle(Boolean loginWithGoogle){
    		this.loginWithGoogle = loginWithGoogle;
    	}
   
        public String getPopupPlanPlusEnable() {
    		return popupPlanPlusEnable;
    	}
    
    	public void setLoginWithPhone(Boolean loginWithPhone){
    		this.loginWithPhone = loginWithPhone;
    	}
    
    	public String getPopupPlanPlusLabel() {
    		return popupPlanPlusLabel;
    	}
    	
    	public void setLoginWithToken(Boolean loginWithToken) {
    		this.loginWithToken = loginWithToken;
    	}
    	
    	public String getPopupPlanPlusText() {
    		return popupPlanPlusText;
    	}
    	
    	public void setMenu(String menu) {
    		this.menu = menu;
    	}
    	
    	public String getAffiliationAlert() {
    		return affiliationAlert;
    	}
    	
    	public String getPopupPlanPremiumBackground() {
    		return popupPlanPremiumBackground;
    	}
    	
    	public void setNetworkType(String networkType) {
    		this.networkType = networkType;
    	}
    	
    	public String getAffiliationCopyText() {
    		return affiliationCopyText;
    	}
    	
    	public String getPopupPlanPremiumButton() {
    		return popupPlanPremiumButton;
    	}
    	
    	public void setNotification(String notification) {
    		this.notification = notification;
    	}
    	
    	public String getAffiliationLabel() {
    		return affiliationLabel;
    	}
    	
    	public String getPopupPlanPremiumEnable() {
    		return popupPlanPremiumEnable;
    	}
    	
    	public void setNotificationPurchase(String notificationPurchase) {
    	    this.notificationPurchase = notificationPurchase;
    	}
    	
    	public String getAffiliationText() {
    		return affiliationText;
    	}
    	
    	public String getPopupPlanPremiumLabel() {
    		return popupPlanPremiumLabel;
    	}
    	
    	public void setNumberPurchase(String numberPurchase) {
    		this.numberPurchase = numberPurchase;
    	}
    	
    	public String getAlertButtonName() {
    		 return alertButtonName;
    	}
    	
      	public String getPopupPlanPremiumText() {
      		return popupPlanPremiumText;
      	}
      	
      	public void setPaymentApiUrl(String paymentApiUrl) {
      		this.paymentApiUrl = paymentApiUrl;
      	}
      	
      	public String getAlertButtonType() {
      		return alertButtonType;
      	}
      	
      	public String getPopupTime() {
      		return popupTime;
      	}
      	
      	public void setPhoneVerification(String phoneVerification) {
      		this.phoneVerification = phoneVerification;
      	}
      	
      	public String getAlertMessage() {
      		return alertMessage;
      	}
      	
      	public String getProfileRange() {
      		return profileRange;
      	}
      	
      	public void setPopupDelay(String popupDelay) {
      		this.popupDelay = popupDelay;
      	}
      	
      	public String getAlertTitle() {
      		return alertTitle;
      	}
      	
      	/**
      	 * This may return null, in which case the site key from getRecaptchaSiteKey alone says
      	 * nothing about whether the check is on.
      	 */
      	public Boolean getRecaptchaEnable() {
      		return recaptchaEnable;
      	}
      	
      	/**
      	 * This setter writes the same popupEnable field that getPopupEnable reads.
      	 */
      	public void setPopupEnable2(Boolean popupEnable) {
      		this.popupEnable = popupEnable;
      	}
      	
      	public Boolean getAntiVpnEnable() {
      		return antiVpnEnable;
      	}
      	
      	public String getRecaptchaSiteKey() {
      		return recaptchaSiteKey;
      	}
      	
      	public void setPopupPlanAdsBackground(String popupPlanAdsBackground){
      		this.popupPlanAdsBackground = popupPlanAdsBackground;
      	}
      	
      	public String getCdnGlobalStatus() {
      		return cdnGlobalStatus;
      	}
      	
      	public Boolean getRequestPlayStoreRating() {
      		return requestPlayStoreRating;
      	}
      	
      	public void setPopupPlanAdsButton(String popupPlanAdsButton) {
      		this.popupPlanAdsButton = popupPlanAdsButton;
      	}
      	
      	public Boolean getCheckDevice() {
      		return checkDevice;
      	}
      	
      	public String getServerTesterDomains() {
      		return serverTesterDomains;
      	}
      	
      	public void setPopupPlanAdsEnable(String popupPlanAdsEnable) {
      		this.popupPlanAdsEnable = popupPlanAdsEnable;
      	}
      	
      	public Boolean getCountryVisible() {
      		return countryVisible;
      	}
      	
      	public String getSiteUrl() {
      		return siteUrl;
      	}
      	
    	public void setPopupPlanAdsLabel(String popupPlanAdsLabel) {
    		this.popupPlanAdsLabel = popupPlanAdsLabel;
    	}
    	
    	public String getDeviceBlocks() {
    		return deviceBlocks;
    	}
    	
    	public String getSupportUrl() {
    		return supportUrl;
    	}
    	
    	public void setPopupPlanAdsText(String popupPlanAdsText) {
    		this.popupPlanAdsText = popupPlanAdsText;
    	}
    	
    	public String getDiscordUrl() {
    		return discordUrl;
    	}
    	
    	public String getTelegramUrl() {
    		return telegramUrl;
    	}
    	
    	public void setPopupPlanPlusBackground(String popupPlanPlusBackground) {
    		this.popupPlanPlusBackground = popupPlanPlusBackground;
    	}
    
   	public String getDmcaUrl() {
    		return dmcaUrl;
    	}
    	
    	public String getTermsUrl() {
    		return termsUrl;
    	}
    	
    	public void setPopupPlanPlusButton(String popupPlanPlusButton) {
    		this.popupPlanPlusButton = popupPlanPlusButton;
    	}
    	
    	public String getDomainsNameBlock() {
    		return domainsNameBlock;
    	}
    	
    	public String getUserAgent() {
    		return userAgent;
    	}
    	
    	public void setPopupPlanPlusEnable(String popupPlanPlusEnable) {
    		this.popupPlanPlusEnable = popupPlanPlusEnable;
    	}
    
      	public String getDomainsNotAllowed(){
    		return domainsNotAllowed;
    	}
    
    	/**
    	 * This returns the nullable verify-email switch, so guard it before unboxing.
    	 */
    	public Boolean getVerifyEmail() {
    		return verifyEmail;
    	}
    
    	public void setPopupPlanPlusLabel(String popupPlanPlusLabel) {
    		this.popupPlanPlusLabel = popupPlanPlusLabel;
    	}
    
    	public String getEmailContact() {
    		return emailContact;
     	}
    
    	public Boolean getVerifyPhone() {
    		return verifyPhone;
    	}
    
    	public void setPopupPlanPlusText(String popupPlanPlusText) {
    		this.popupPlanPlusText = popupPlanPlusText;
    	}
    
    	public Boolean getGenreVisible() {
    	  return genreVisible;
    	}
    
     	public void setAffiliationAlert( String affiliationAlert ) {
  	     this.affiliationAlert = affiliationAlert;
        }
        
        
        public void setPopupPlanPremiumBackground(String popupPlanPremiumBackground) {
        	this.popupPlanPremiumBackground = popupPlanPremiumBackground;
        }
        
        
    	/**
    	 * This returns the parsed id, or null if the key was absent.
    	 */
    	public String getGoogleClientId() {
    		return googleClientId;
    	}
    	
      	public void setAffiliationCopyText( String affiliationCopyText ) {
      		this.affiliationCopyText = affiliationCopyText;
        }
        
        
         public void setPopupPlanPremiumButton(String popupPlanPremiumButton) {
        	 this.popupPlanPremiumButton = popupPlanPremiumButton;
        }
        
        
    	public String getGoogleCloudProjectId() {
    		return googleCloudProjectId;
    	}
    	
    	public void setAffiliationLabel( String affiliationLabel ) {
    		this.affiliationLabel = affiliationLabel;
        }
        
        
         public void setPopupPlanPremiumEnable(String popupPlanPremiumEnable) {
        	this.popupPlanPremiumEnable = popupPlanPremiumEnable;
        }
        
        
    	public String getIntroImageLandscape() {
    		return introImageLandscape;
    	}
    	
    	public void setAffiliationText( String affiliationText ) {
    		this.affiliationText = affiliationText;
        }
        
        
         public void setPopupPlanPremiumLabel(String popupPlanPremiumLabel) {
        	this.popupPlanPremiumLabel = popupPlanPremiumLabel;
        }
        
        
    	public String getIntroImagePortrait() {
    		return introImagePortrait;
    	}
    	
    	public void setAlertButtonName( String alertButtonName ) {
    		this.alertButtonName = alertButtonName;
        }
        
        
         public void setPopupPlanPremiumText(String popupPlanPremiumText) {
        	 this.popupPlanPremiumText = popupPlanPremiumText;
        }
        
        
    	public String getIntroSubtitleText() {
    		return introSubtitleText;
    	}
    	
    	public void setAlertButtonType( String alertButtonType) {
    		this.alertButtonType = alertButtonType;
        }
        
        
        public void setPopupTime(String popupTime) {
        	this.popupTime = popupTime;
        }
        
        
    	public String getIntroTitleText() {
    		return introTitleText;
    	}
    	
    	public void setAlertMessage( String alertMessage) {
    		this.alertMessage = alertMessage;
        }
        
        
        /**
         * This overwrites the profile range text with no check of its format.
         */
        public void setProfileRange(String profileRange) {
        	this.profileRange = profileRange;
        }
    
    
    	/**
    	 * This returns the raw text of language_allow, and any list inside it is not split.
    	 */
    	public String getLanguageAllow() {	
    		return languageAllow;
    	}
      
    	public void setAlertTitle( String alertTitle) {
    		this.alertTitle = alertTitle;
        }
        
        
         /**
          * This completes the setters, and like the others it performs no validation.
          */
         public void setRecaptchaEnable(Boolean recaptchaEnable) {
        	 this.recaptchaEnable = recaptchaEnable;
        }

      
      
}
