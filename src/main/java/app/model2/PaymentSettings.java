/*
 * Gson model of one payment option's display and routing data: name, slug, background image and
 * colour, title colour, open type, URL and a request_cpf flag, each exposed through a getter.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentSettings {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("slug")
    private String slug;

    @Expose
    @SerializedName("background_image")
    private String backgroundImage;

    @Expose
    @SerializedName("background_color")
    private String backgroundColor;

    @Expose
    @SerializedName("title_color")
    private String titleColor;

    /**
     * Unlike the other keys this one is camelCase, so the JSON must send openType exactly.
     */
    @Expose
    @SerializedName("openType")
    private String openType;

    @Expose
    @SerializedName("url")
    private String url;

    /**
     * Boxed Boolean: a missing key gives null, and unboxing getRequestCpf() into a boolean would
     * then throw NullPointerException.
     */
    @Expose
    @SerializedName("request_cpf")
    private Boolean requestCpf;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getName() {
        return name;
    }

    public String getOpenType() {
        return openType;
    }

    public Boolean getRequestCpf() {
        return requestCpf;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getUrl() {
        return url;
    }
}
