/*
 * Model for one subtitle track that Gson fills from JSON and that can also be built by hand
 * through setters. It links a subtitle to a video and a video file, and carries language, kind,
 * URL, file type and source language.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subtitle {

    @Expose
    @SerializedName("subtitle_id")
    private String subtitleId;
    /**
     * videosId and videoFileId have neither getter nor setter here, so they get values only
     * through deserialization.
     */
    @Expose
    @SerializedName("videos_id")
    private String videosId;
    @Expose
    @SerializedName("video_file_id")
    private String videoFileId;
    @Expose
    @SerializedName("language")
    private String language;
    /**
     * kind and srclang can be set but have no getters in this class.
     */
    @Expose
    @SerializedName("kind")
    private String kind;
    @Expose
    @SerializedName("url")
    private String url;
    /**
     * Unlike the other snake_case keys, this one is camelCase, so the JSON must use exactly
     * "fileType".
     */
    @Expose
    @SerializedName("fileType")
    private String fileType;
    @Expose
    @SerializedName("srclang")
    private String srclang;

    public String getFileType() {
        return fileType;
    }

    public String getLanguage() {
        return language;
    }

    public String getSubtitleId() {
        return subtitleId;
    }

    public String getUrl() {
        return url;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSrclang(String srclang) {
        this.srclang = srclang;
    }

    public void setSubtitleId(String subtitleId) {
        this.subtitleId = subtitleId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
