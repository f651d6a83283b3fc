package com.welvivik.bilalbooking.data;

import java.util.ArrayList;

/**
 * A city where a movie plays, with its show dates. Stored with Gson inside DataMovie.
 */
public class ShowCity {

    private String cityId;
    private String cityName;
    private ArrayList<ShowDate> datesList;

    public ShowCity() {
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Returns the show dates of the city, and the list itself rather than
     * a copy. It is null until set.
     */
    public ArrayList<ShowDate> getDates() {
        return datesList;
    }

    public void setDates(ArrayList<ShowDate> datesList) {
        this.datesList = datesList;
    }
}
