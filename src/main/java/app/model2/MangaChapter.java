/*
 * Gson model of a chapter holding an id, a name and a list of MangaItem. Setters allow building
 * one by hand; only the list can be read back.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class MangaChapter {
    @Expose
    @SerializedName("chap_id")
    private String chapId;

    @Expose
    @SerializedName("chap_name")
    private String chapName;

    @Expose
    @SerializedName("manga_list")
    private List<MangaItem> mangaList;

    public List getMangaList() {
        return mangaList;
    }

    public void setChapId(String chapId) {
        this.chapId = chapId;
    }

    public void setChapName(String chapName) {
        this.chapName = chapName;
    }

    /**
     * Takes a raw List, so element types are not checked at compile time.
     */
    public void setMangaList(List mangaList) {
        this.mangaList = mangaList;
    }
}
