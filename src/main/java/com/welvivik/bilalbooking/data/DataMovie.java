/*
 * Mostly write-only holder. Of its string values, only the id, title, trailer link, thumbnail,
 * banner and background can be read back, besides the city tree. getCitiesList builds spinner
 * entries from that tree, using a prompt label from the app's resources. It therefore needs a
 * Context, and it needs a city list to have been set first.
 */
package com.welvivik.bilalbooking.data;

import android.content.Context;

import com.welvivik.bilalbooking.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A movie now showing, with the tree city, date, cinema, show below it. Stored in a list with
 * Gson. Every other value is a string, null until set.
 */
public class DataMovie {

    private String movieId;
    private String title;
    private String genre;
    private String language;
    private String director;
    private String producer;
    /**
     * Release, update and close dates are kept as strings in whatever form they arrive; nothing
     * here parses, compares or orders them.
     */
    private String releaseDate;
    private String musicDirector;
    private String country;
    private String cast;
    private String synopsis;
    private String details;
    /**
     * rank and length are text too, so any sorting or arithmetic on them needs parsing first, and
     * a null value is possible until set.
     */
    private String rank;
    private String length;
    private String trailerLink;
    private String thumbnail;
    private String date;
    private String bookingType;
    private String points;
    private String updateDate;
    private String closeDate;
    private String status;
    private String banner;
    private String background;
    private ArrayList<ShowCity> citiesList;

    public DataMovie() {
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

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setMusicDirector(String musicDirector) {
        this.musicDirector = musicDirector;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getTrailerLink() {
        return trailerLink;
    }

    public void setTrailerLink(String trailerLink) {
        this.trailerLink = trailerLink;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Returns the cities the movie plays in, and the list itself rather
     * than a copy. It is null until set.
     */
    public ArrayList<ShowCity> getCities() {
        return citiesList;
    }

    /**
     * Stores the caller's list, not a copy, so later changes to that list, or to a list obtained
     * from getCities, change this movie's cities.
     */
    public void setCities(ArrayList<ShowCity> citiesList) {
        this.citiesList = citiesList;
    }

    /**
     * Spinner entries: the prompt at index 0, then the city names in list order, so the city at
     * spinner position p is entry p - 1 of getCities.
     */
    public List<String> getCitiesList(Context context) {
        // Builds a new list on each call, so adding to or removing from the result never reaches
        // citiesList.
        List<String> cities = new ArrayList<>();
        cities.add(context.getString(R.string.label_select_city));
        // Throws NullPointerException if setCities was never called, since citiesList is then
        // null. An empty list yields only the prompt. With cities A and B, the result is [prompt,
        // A, B], of size 3, and spinner position 2 maps to B.
        for (ShowCity city : citiesList)
            cities.add(city.getCityName());
        return cities;
    }
}
