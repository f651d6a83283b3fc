package com.welvivik.bilalbooking.data;

import android.content.Context;

import com.welvivik.bilalbooking.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A ticketed event with its pass types, dates and cities. Stored in a list with Gson, and also
 * filled by Gson from an order reply, which sets only orderNo.
 */
public class DataEvent {

    private String eventId;
    private String title;
    private String duration;
    private String note;
    private String venue;
    private String detail;
    /**
     * The "prices" array kept as its JSON text: a JSONArray field does not survive a Gson store
     * and load, its text does.
     */
    private String ticketPrice;
    private String ticketDiscount;
    private String handlingCharges;
    private String thumbnail;
    private String banner;
    private String background;
    private String orderNo;
    private ArrayList<DataEventTicket> ticketList;
    private ArrayList<String> eventDatesList;
    private ArrayList<DataEventCity> eventCitiesList;

    public DataEvent() {
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * A new array parsed from the stored text on each call.
     */
    public JSONArray getTicketPrice() {
        try {
            return new JSONArray(ticketPrice);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public void setTicketPrice(JSONArray ticketPrice) {
        this.ticketPrice = ticketPrice.toString();
    }

    public String getTicketDiscount() {
        return ticketDiscount;
    }

    public void setTicketDiscount(String ticketDiscount) {
        this.ticketDiscount = ticketDiscount;
    }

    public String getHandlingCharges() {
        return handlingCharges;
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

    public String getOrderNo() {
        return orderNo;
    }

    public ArrayList<DataEventTicket> getTicketList() {
        return ticketList;
    }

    public void setTicketList(ArrayList<DataEventTicket> ticketList) {
        this.ticketList = ticketList;
    }

    public void setEventDatesList(ArrayList<String> eventDatesList) {
        this.eventDatesList = eventDatesList;
    }

    public void setEventCitiesList(ArrayList<DataEventCity> eventCitiesList) {
        this.eventCitiesList = eventCitiesList;
    }

    /**
     * Spinner entries: the prompt at index 0, then the city names in list order.
     */
    public List<String> getCitiesList(Context context) {
        List<String> cities = new ArrayList<>();
        cities.add(context.getString(R.string.label_select_city));
        for (DataEventCity city : eventCitiesList)
            cities.add(city.getCityName());
        return cities;
    }

    /**
     * Spinner entries: the prompt at index 0, then the event's dates. The dates are not kept per
     * city, so any chosen city gets them all; a null city (the city prompt) gets only the prompt.
     */
    public List<String> getDatesListFiltered(String city) {
        List<String> dates = new ArrayList<>();
        dates.add("Select Date");
        if (city != null)
            dates.addAll(eventDatesList);
        return dates;
    }

    /**
     * Returns the first ticket with the given price, or null when none has it.
     */
    public DataEventTicket getTicketFromPrice(String ticketPrice) {
        for (DataEventTicket ticket : ticketList)
            if (ticket.getTicketPrice().equals(ticketPrice))
                return ticket;
        return null;
    }
}
