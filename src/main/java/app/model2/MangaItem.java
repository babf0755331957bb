/*
 * Gson model of one manga entry with an id and a URL; both can be set, but only the URL has a
 * getter.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MangaItem {
    @Expose
    @SerializedName("manga_url")
    private String mangaUrl;

    @Expose
    @SerializedName("manga_id")
    private String mangaId;

    public String getMangaUrl() {
        return mangaUrl;
    }

    public void setMangaId(String mangaId) {
        this.mangaId = mangaId;
    }

    public void setMangaUrl(String mangaUrl) {
        this.mangaUrl = mangaUrl;
    }
}
