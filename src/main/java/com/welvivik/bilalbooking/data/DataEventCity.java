package com.welvivik.bilalbooking.data;

/**
 * A city where an event takes place. Stored with Gson inside DataEvent.
 */
public class DataEventCity {

    private String cityId;
    private String cityName;

    public DataEventCity() {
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
}
