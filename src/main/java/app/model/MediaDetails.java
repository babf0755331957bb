/*
 * Mutable model gathering display data for one title: text fields such as title, year, genre and
 * description, image URLs, actor and tag lists, favorite and loading flags, an index, a query
 * string and a MediaStream. Every field is public, so the getters and setters are only one of two
 * ways to reach the same state.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import media.MediaStream;

public class MediaDetails {
    /**
     * All sixteen strings start null; backdrop has a setter but no getter, so it is read through
     * the public field.
     */
    public String posterUrl, backdrop, title, name, year, country, trailer, description, genre, duration, releaseDate, quality, subtitle, season, episodeId,imageUrl;
    /**
     * Actors and tags start as empty lists rather than null, so a fresh instance can be iterated
     * without a null check; setActors and setTags replace the reference, and passing null gives up
     * that guarantee.
     */
    public List actors = new ArrayList();
    public List tags = new ArrayList();
    /**
     * Both flags default to false when an instance is created.
     */
    public boolean favorite, loading;
    /**
     * Defaults to 0 until setIndex or a direct write changes it.
     */
    public int index;
    /**
     * query has a setter but no getter, so it is read through the public field.
     */
    public String query;
    public MediaStream stream;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes the caller makes to that
     * list show up here.
     */
    public void setActors(List actors) {
        this.actors = actors;
    }

    /**
     * Same as setActors: the reference is kept, and null replaces the empty default.
     */
    public void setTags(List tags) {
        this.tags = tags;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = backdrop;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public MediaStream getStream() {
        return stream;
    }

    public String getGenre() {
        return genre;
    }

    public String getDuration() {
        return duration;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public List getActors() {
        return actors;
    }

    public List getTags() {
        return tags;
    }

    public String getSeason() {
        return season;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getQuality() {
        return quality;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getCountry() {
        return country;
    }

    public String getYear() {
        return year;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public int getIndex() {
        return index;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setStream(MediaStream stream) {
        this.stream = stream;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
