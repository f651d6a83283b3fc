package com.welvivik.bilalbooking.data;

/**
 * A departure or arrival city of the bus services. Stored in a list with Gson.
 */
public class DataBusCity {

    private String cityId;
    private String cityName;

    public DataBusCity() {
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
}
