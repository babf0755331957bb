package app.model;

import json.Exposed;
import json.JsonKey;

/**
 * Key "fileType" is camelCase, unlike the other snake_case keys here, so renaming it breaks
 * binding.
 */
public class Subtitle {

    @Exposed
    @JsonKey("subtitle_id")
    private String subtitleId;
    /**
     * videosId and videoFileId have neither getter nor setter; only the JSON binding fills them.
     */
    @Exposed
    @JsonKey("videos_id")
    private String videosId;
    @Exposed
    @JsonKey("video_file_id")
    private String videoFileId;
    @Exposed
    @JsonKey("language")
    private String language;
    @Exposed
    @JsonKey("kind")
    private String kind;
    @Exposed
    @JsonKey("url")
    private String url;
    @Exposed
    @JsonKey("fileType")
    private String fileType;
    @Exposed
    @JsonKey("srclang")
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

    /**
     * Kind and srclang can be set but have no getters.
     */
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
