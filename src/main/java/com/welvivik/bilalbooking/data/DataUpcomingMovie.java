/*
 * Carries an upcoming title's details as text between stored JSON and the screens: Gson creates it
 * through the public no-argument constructor and fills the twelve fields by name, and the screens
 * read them through the getters. No value is parsed or checked, so dates, rank and length stay in
 * whatever text form they arrived in.
 */
package com.welvivik.bilalbooking.data;

/**
 * A movie not yet showing. Stored in a list with Gson. Every value is a string, null until set.
 */
public class DataUpcomingMovie {

    /**
     * Renaming any field changes the JSON key Gson reads, so lists stored earlier would load with
     * that field null.
     */
    private String movieId;
    private String title;
    private String banner;
    private String genre;
    private String director;
    private String producer;
    /**
     * Kept as text; compare or sort dates only after parsing, since text order differs from date
     * order for many formats.
     */
    private String releaseDate;
    private String cast;
    private String synopsis;
    /**
     * Rank and length are text too, so numeric use needs parsing and a null check.
     */
    private String rank;
    private String length;
    private String thumbnail;

    public DataUpcomingMovie() {
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
