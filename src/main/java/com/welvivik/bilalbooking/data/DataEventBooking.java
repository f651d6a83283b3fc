/*
 * Mutable record in which each choice of city, date, passes and pass type is kept as a value plus
 * its spinner position. The two halves are set separately, and nothing keeps them in step. The
 * booking type, ticket-only amount, type, coupon history, claim id and the contact details can be
 * set but have no getter here. Apart from plain access, the only method is clearCareemEstimate.
 */
package com.welvivik.bilalbooking.data;

/**
 * The event booking the user fills in on the event screen: the event, the city, date, passes and
 * pass type chosen (with their spinner positions), the optional ride, payment and contact
 * details. Held in memory only.
 */
public class DataEventBooking {

    private DataEvent event;
    private String eventCity;
    /**
     * Defaults to 0, which in the city and date spinner lists built by DataEvent is the prompt
     * entry rather than a real city or date.
     */
    private int eventCityPos;
    private String eventDate;
    private int eventDatePos;
    private String eventPasses;
    private int eventPassesPos;
    /**
     * The chosen pass type as an object; DataEvent.getTicketFromPrice returns null when no ticket
     * has the price, so this can stay null after a lookup.
     */
    private DataEventTicket eventTicket;
    private int eventPassTypePos;
    /**
     * Whether a ride is wanted, false by default; setting it false does not clear the estimate or
     * the ride booking, which keep their values.
     */
    private boolean careemCheck;
    private DataCareemEstimate careemEstimate;
    private DataCareemBooking careemBooking;
    private String paymentType;
    /**
     * totalAmount and ticketAmountOnly are ints while amount is a String; all three are stored
     * separately and none is derived from another here.
     */
    private int totalAmount;
    private String amount;
    private String bookingType;
    private int ticketAmountOnly;
    private String type;
    private String couponHistory;
    private String claimId;
    private String name;
    private String phone;
    private String email;
    private String city;
    private String address;

    public DataEventBooking() {
    }

    public DataEvent getEvent() {
        return event;
    }

    public void setEvent(DataEvent event) {
        this.event = event;
    }

    public String getEventCity() {
        return eventCity;
    }

    public void setEventCity(String eventCity) {
        this.eventCity = eventCity;
    }

    public int getEventCityPos() {
        return eventCityPos;
    }

    public void setEventCityPos(int eventCityPos) {
        this.eventCityPos = eventCityPos;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public int getEventDatePos() {
        return eventDatePos;
    }

    public void setEventDatePos(int eventDatePos) {
        this.eventDatePos = eventDatePos;
    }

    public String getEventPasses() {
        return eventPasses;
    }

    public void setEventPasses(String eventPasses) {
        this.eventPasses = eventPasses;
    }

    public int getEventPassesPos() {
        return eventPassesPos;
    }

    public void setEventPassesPos(int eventPassesPos) {
        this.eventPassesPos = eventPassesPos;
    }

    public DataEventTicket getEventTicket() {
        return eventTicket;
    }

    public void setEventTicket(DataEventTicket eventTicket) {
        this.eventTicket = eventTicket;
    }

    public int getEventPassTypePos() {
        return eventPassTypePos;
    }

    public void setEventPassTypePos(int eventPassTypePos) {
        this.eventPassTypePos = eventPassTypePos;
    }

    public boolean getCareemCheck() {
        return careemCheck;
    }

    public void setCareemCheck(boolean careemCheck) {
        this.careemCheck = careemCheck;
    }

    public DataCareemEstimate getCareemEstimate() {
        return careemEstimate;
    }

    public void setCareemEstimate(DataCareemEstimate careemEstimate) {
        this.careemEstimate = careemEstimate;
    }

    public DataCareemBooking getCareemBooking() {
        return careemBooking;
    }

    public void setCareemBooking(DataCareemBooking careemBooking) {
        this.careemBooking = careemBooking;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    public void setTicketAmountOnly(int ticketAmountOnly) {
        this.ticketAmountOnly = ticketAmountOnly;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCouponHistory(String couponHistory) {
        this.couponHistory = couponHistory;
    }

    public void setClaimId(String claimId) {
        this.claimId = claimId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Drops only the estimate; careemCheck and the ride booking keep their values, so the ride can
     * still be marked as wanted with no estimate.
     */
    public void clearCareemEstimate() {
        careemEstimate = null;
    }
}
