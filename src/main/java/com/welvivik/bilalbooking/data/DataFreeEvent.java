/*
 * Holder in which only the event id, thumbnail and city list can be read back; the other values
 * are set and kept, and no method parses or combines them. Unlike DataEvent, it takes ticketPrice
 * as a plain String rather than a JSON array, and it has no spinner helpers, so no dates or cities
 * are filtered here.
 */
package com.welvivik.bilalbooking.data;

import java.util.ArrayList;

/**
 * An event without tickets. Stored in a list with Gson. Every value but the dates and cities is
 * a string, null until set.
 */
public class DataFreeEvent {

    private String eventId;
    private String title;
    private String code;
    private String duration;
    private String note;
    private String venue;
    private String detail;
    /**
     * A free event still carries price, discount and handling-charge values; they are opaque
     * strings, null until set, and nothing here treats them as zero.
     */
    private String ticketPrice;
    private String ticketDiscount;
    private String handlingCharges;
    private String thumbnail;
    private ArrayList<String> eventDatesList;
    private ArrayList<DataEventCity> eventCitiesList;

    public DataFreeEvent() {
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public void setTicketDiscount(String ticketDiscount) {
        this.ticketDiscount = ticketDiscount;
    }

    public void setHandlingCharges(String handlingCharges) {
        this.handlingCharges = handlingCharges;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Stores the given list by reference, so a later change made by the caller to that list is
     * seen here.
     */
    public void setEventDatesList(ArrayList<String> eventDatesList) {
        this.eventDatesList = eventDatesList;
    }

    /**
     * Returns the stored list itself, so a change made through it shows in this event; it is null
     * until setEventCitiesList runs.
     */
    public ArrayList<DataEventCity> getEventCitiesList() {
        return eventCitiesList;
    }

    public void setEventCitiesList(ArrayList<DataEventCity> eventCitiesList) {
        this.eventCitiesList = eventCitiesList;
    }
}
