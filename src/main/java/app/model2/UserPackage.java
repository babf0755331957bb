/*
 * Gson model of the user's current package: status, numeric plan id, title, type, displays, an
 * expiry date string and an expiry time as a long. Every field has a getter and a setter, so an
 * instance can be filled from JSON or built and changed by hand.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserPackage {
    @Expose
    @SerializedName("status")
    private String status;

    /**
     * Primitive int: a missing key leaves 0, and a non-numeric JSON value makes Gson fail the
     * whole parse.
     */
    @Expose
    @SerializedName("plan_id")
    private int planId;

    @Expose
    @SerializedName("package_title")
    private String packageTitle;

    @Expose
    @SerializedName("package_type")
    private String packageType;

    @Expose
    @SerializedName("displays")
    private String displays;

    @Expose
    @SerializedName("expire_date")
    private String expireDate;

    /**
     * Primitive long, so a missing key leaves 0. It sits beside expireDate, but nothing here keeps
     * the two in step: setting one leaves the other as it was.
     */
    @Expose
    @SerializedName("expire_time")
    private long expireTime;

    public String getDisplays() {
        return displays;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public String getPackageType() {
        return packageType;
    }

    public int getPlanId() {
        return planId;
    }

    public String getStatus() {
        return status;
    }

    public void setDisplays(String displays) {
        this.displays = displays;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
