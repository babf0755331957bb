/*
 * Describes one playable source for a video: its URL, label, request headers and cookies, extra
 * and function strings, origin, a premium flag and a list of Subtitle tracks. Fields under
 * @SerializedName are filled from JSON by Gson, while resolution, mimeType, mirror and checksum
 * carry no Gson annotations. Every field has both a getter and a setter, so an instance can also
 * be assembled by hand.
 */
package app.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoSource {

    @Expose
    @SerializedName("sources_id")
    private String sourcesId;
    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("file_url")
    private String fileUrl;
    /**
     * Headers and cookies are held as single strings rather than maps, and this class does no
     * parsing of them.
     */
    @Expose
    @SerializedName("headers")
    private String headers;
    @Expose
    @SerializedName("cookies")
    private String cookies;
    @Expose
    @SerializedName("extra")
    private String extra;
    @Expose
    @SerializedName("functions")
    private String functions;
    @Expose
    @SerializedName("file_source")
    private String fileSource;
    @Expose
    @SerializedName("source_origin")
    private String sourceOrigin;
    /**
     * The premium flag is a String, not a boolean, and is returned exactly as received.
     */
    @Expose
    @SerializedName("server_premium")
    private String serverPremium;
    @Expose
    @SerializedName("subtitle")
    private List<Subtitle> subtitles = null;
    private String resolution;
    private String mimeType;
    private String mirror;
    private String checksum;

    public void setSourceOrigin(String sourceOrigin) {
        this.sourceOrigin = sourceOrigin;
    }

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Takes a raw List and stores it in the List<Subtitle> field unchecked, so a caller reading an
     * element as Subtitle gets a ClassCastException if another type was stored.
     */
    public void setSubtitles(List subtitles) {
        this.subtitles = subtitles;
    }

    public String getCookies() {
        return cookies;
    }

    public String getMirror() {
        return mirror;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getExtra() {
        return extra;
    }

    public String getFunctions() {
        return functions;
    }

    public String getHeaders() {
        return headers;
    }

    public String getLabel() {
        return label;
    }

    public String getResolution() {
        return resolution;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getServerPremium() {
        return serverPremium;
    }

    public String getSourcesId() {
        return sourcesId;
    }

    public String getSourceOrigin() {
        return sourceOrigin;
    }

    public String getFileSource() {
        return fileSource;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * Returns a raw List, so callers must cast each element to Subtitle.
     */
    public List getSubtitles() {
        return subtitles;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public void setMirror(String mirror) {
        this.mirror = mirror;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setServerPremium(String serverPremium) {
        this.serverPremium = serverPremium;
    }

    public void setSourcesId(String sourcesId) {
        this.sourcesId = sourcesId;
    }
}
