/*
 * User account record parsed from JSON replies: request status and message, a data string,
 * identity and contact fields with verification flags, profile details, a token and a reference
 * code. Several fields have setters, so an instance filled by parsing can later be edited, or one
 * can be assembled by hand. lastLogin, pin and age have no getters and surface only through
 * toString.
 */
package app.model2;

public class User {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("status")
    private String status;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("message")
    private String message;
    /**
     * Holds the data key as a single string, unlike DataListResponse, where data is a list.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("data")
    private String data;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("user_id")
    private String userId;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("name")
    private String name;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("email")
    private String email;

    /**
     * Boxed Boolean, so a missing email_verify key leaves null rather than false; getEmailVerify
     * passes that null on, and unboxing it into a boolean would throw NullPointerException.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("email_verify")
    private Boolean emailVerify;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("phone")
    private String phone;

    /**
     * Same null behaviour as emailVerify: an absent phone_verify key yields null from
     * getPhoneVerify.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("phone_verify")
    private Boolean phoneVerify;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("gender")
    private String gender;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("join_date")
    private String joinDate;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("last_login")
    private String lastLogin;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("image_url")
    private String imageUrl;

    /**
     * Primitive boolean, so an absent password_available key leaves false, and callers cannot tell
     * a missing key from an explicit false.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("password_available")
    private boolean passwordAvailable;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("pin")
    private String pin;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("age")
    private String age;

    /**
     * Token and user id both have setters, so a caller can fill them into an instance that was not
     * built by parsing.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("token")
    private String token;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("date")
    private String date;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("reference_code")
    private String referenceCode;

    /**
     * Primitive like passwordAvailable: an absent adult_content key reads as false, and
     * setAdultContent can change it after parsing.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("adult_content")
    private boolean adultContent;

    /**
     * status has a setter while message does not, so a hand-built User can be given a status but
     * never a message.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getEmailVerify() {
        return emailVerify;
    }

    public String getGender() {
        return gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public Boolean getPhoneVerify() {
        return phoneVerify;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Reads the primitive field directly, so the result is never null.
     */
    public boolean isAdultContent() {
        return adultContent;

    }

    public boolean isPasswordAvailable() {
        return passwordAvailable;
    }

    public void setAdultContent(boolean adultContent) {
        this.adultContent = adultContent;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of most fields with each value in single quotes, and a null shows
        // as 'null', e.g. name='null'. message, emailVerify, phone, phoneVerify and adultContent
        // are left out. Some keys use JSON spellings such as image_url while others use field
        // names.
        return "User{" +
                "status='" + status + '\'' +
                ", data='" + data + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", gender='" + gender + '\'' +
                ", joinDate='" + joinDate + '\'' +
                ", lastLogin='" + lastLogin + '\'' +
                ", image_url='" + imageUrl + '\'' +
                ", password_available='" + passwordAvailable + '\'' +
                ", pin='" + pin + '\'' +
                ", age='" + age + '\'' +
                ", token='" + token + '\'' +
                ", date='" + date + '\'' +
                ", reference_code='" + referenceCode + '\'' +
                '}';
    }

    public void setEmailVerify(Boolean emailVerify) {
        this.emailVerify = emailVerify;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneVerify(Boolean phoneVerify) {
        this.phoneVerify = phoneVerify;
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }
}
