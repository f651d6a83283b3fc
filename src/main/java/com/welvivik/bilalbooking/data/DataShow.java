/*
 * Carries one screening's ids, names, date, time, price and sold-out flag as eleven strings, and
 * moves it between components through Android's Parcel. writeToParcel writes the fields in
 * declaration order, the private Parcel constructor reads them back in that order, and CREATOR is
 * the entry point the framework uses to rebuild instances and arrays. For Gson the public
 * no-argument constructor and the field names matter, so renaming a field also changes its stored
 * JSON key.
 */
package com.welvivik.bilalbooking.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable show: one screening of a movie in a cinema hall. It travels inside ShowCinema and
 * ShowDate in an Intent, and is also stored with Gson inside DataMovie. The field order in
 * writeToParcel and in the Parcel constructor must stay identical.
 */
public class DataShow implements Parcelable {

    /**
     * Every value is a string even where it looks numeric, so ids compare as text: "7" and "07"
     * differ.
     */
    private String cityId;
    private String cityName;
    private String showId;
    private String houseFull;
    private String showCinemaId;
    private String cinemaName;
    private String hallId;
    private String hallName;
    private String showDate;
    private String showTime;
    private String ticketPrice;

    public DataShow() {
    }

    /**
     * Each readString takes the next string in the stream, so a field added only here or only in
     * writeToParcel shifts every later value by one; null strings come back as null.
     */
    private DataShow(Parcel in) {
        cityId = in.readString();
        cityName = in.readString();
        showId = in.readString();
        houseFull = in.readString();
        showCinemaId = in.readString();
        cinemaName = in.readString();
        hallId = in.readString();
        hallName = in.readString();
        showDate = in.readString();
        showTime = in.readString();
        ticketPrice = in.readString();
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

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    /**
     * "1" means the show is sold out.
     */
    public String getHouseFull() {
        return houseFull;
    }

    public void setHouseFull(String houseFull) {
        this.houseFull = houseFull;
    }

    public void setShowCinemaId(String showCinemaId) {
        this.showCinemaId = showCinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public void setHallId(String hallId) {
        this.hallId = hallId;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    /**
     * 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads them.
        dest.writeString(cityId);
        dest.writeString(cityName);
        dest.writeString(showId);
        dest.writeString(houseFull);
        dest.writeString(showCinemaId);
        dest.writeString(cinemaName);
        dest.writeString(hallId);
        dest.writeString(hallName);
        dest.writeString(showDate);
        dest.writeString(showTime);
        dest.writeString(ticketPrice);
    }

    /**
     * The framework looks this field up by the exact name CREATOR; newArray returns an array of
     * nulls for the Parcel to fill.
     */
    public static final Parcelable.Creator<DataShow> CREATOR = new Parcelable.Creator<DataShow>() {
        @Override
        public DataShow createFromParcel(Parcel in) {
            return new DataShow(in);
        }

        @Override
        public DataShow[] newArray(int size) {
            return new DataShow[size];
        }
    };
}
