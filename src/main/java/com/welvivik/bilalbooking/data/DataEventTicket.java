/*
 * Holder whose id and inclusive values can only be set, while type, price and discount also have
 * getters; no method parses, compares or checks any value.
 */
package com.welvivik.bilalbooking.data;

/**
 * One pass type of a ticketed event: its type, price and discount, all strings. Stored with Gson
 * inside DataEvent.
 */
public class DataEventTicket {

    private int id;
    private String inclusive;
    private String ticketType;
    private String ticketPrice;
    private String ticketDiscount;

    public DataEventTicket() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInclusive(String inclusive) {
        this.inclusive = inclusive;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    /**
     * DataEvent.getTicketFromPrice matches tickets with equals on this string, so "500" and
     * "500.00" count as different prices, and a null here throws there.
     */
    public String getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public String getTicketDiscount() {
        return ticketDiscount;
    }

    public void setTicketDiscount(String ticketDiscount) {
        this.ticketDiscount = ticketDiscount;
    }
}
