/*
 * Profile record read from JSON and also Serializable: server-supplied status and message, plus
 * profile identity, pin, photo, frame, type, owner and sharing fields. Every profile field has a
 * setter but status and message do not, so an instance can be filled from a reply and then edited
 * before reuse. The enabled flag is local state outside the JSON mapping, set by the constructor
 * and read through a getter that turns null into false.
 */
package app.model2;

import java.io.Serializable;

public class ProfileInfo implements Serializable {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("status")
    private String status;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("message")
    private String message;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("profile_id")
    private String profileId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("profile_name")
    private String profileName;
    /**
     * The pin is held as a string, so a value such as 0042 keeps its leading zeros.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("profile_pin")
    private String profilePin;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("profile_photo")
    private String profilePhoto;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("profile_photo_id")
    private String profilePhotoId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("profile_frame")
    private String profileFrame;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("profile_frame_id")
    private String profileFrameId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("profile_type")
    private String profileType;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("profile_user_id")
    private String profileUserId;
    /**
     * Share token and share id are plain strings that the setters below can replace after parsing.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("profile_share_token")
    private String profileShareToken;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("profile_share_id")
    private String profileShareId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("profile_email_share")
    private String profileEmailShare;

    /**
     * Carries no Gson annotations, so it is bound to no JSON key and is skipped when Gson handles
     * only exposed fields; its false initializer runs only when an object is built through a
     * constructor.
     */
    private Boolean enabled = false;

    /**
     * This is the only constructor, so the class has no no-argument constructor; Gson then creates
     * instances without running constructors or field initializers, which leaves enabled null on
     * parsed objects.
     */
    public ProfileInfo(boolean enabled) {
        this.enabled = enabled;

    }

    /**
     * Sets the owning user id; the other profile setters come further down, and status and message
     * have none.
     */
    public void setProfileUserId(String profileUserId){
        this.profileUserId = profileUserId;
    }

    /**
     * Maps a null flag to false so callers always get a non-null Boolean: a ProfileInfo produced
     * by Gson reports false unless code set the flag, while new ProfileInfo(true) reports true.
     */
    public Boolean getEnabled() {

        if ( enabled == null) {

            return false;

        } else {

            return enabled;

        }

    }

    public String getMessage() {
        return message;
    }

    public String getProfileEmailShare() {
        return profileEmailShare;
    }

    public String getProfileFrame() {
        return profileFrame;
    }

    public String getProfileFrameId() {
        return profileFrameId;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getProfilePhotoId() {
        return profilePhotoId;
    }

    public String getProfilePin() {
        return profilePin;
    }

    public String getProfileShareId() {
        return profileShareId;
    }

    public String getProfileShareToken() {
        return profileShareToken;
    }

    public String getProfileType() {
        return profileType;
    }

    public String getProfileUserId() {
        return profileUserId;
    }

    public String getStatus() {
        return status;
    }

    // Setters

    public void setProfileEmailShare(String profileEmailShare) {
        this.profileEmailShare = profileEmailShare;
    }

    public void setProfileFrame(String profileFrame) {
        this.profileFrame = profileFrame;
    }

    public void setProfileFrameId(String profileFrameId) {
        this.profileFrameId = profileFrameId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setProfilePhotoId(String profilePhotoId) {
        this.profilePhotoId = profilePhotoId;
    }

    public void setProfilePin(String profilePin) {
        this.profilePin = profilePin;
    }

    public void setProfileShareId(String profileShareId) {
        this.profileShareId = profileShareId;
    }

    public void setProfileShareToken(String profileShareToken) {
        this.profileShareToken = profileShareToken;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }
}
