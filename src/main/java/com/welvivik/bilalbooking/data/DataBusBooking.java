/*
 * Mutable record with a getter and a setter for each value, apart from busServicecod, which can
 * only be set. No method computes, validates or links values, so keeping related values consistent
 * is left to whoever calls the setters. A new instance holds null in every reference field, 0 for
 * the seat count and false for the seating-plan flag. Most values are Strings, even the fare and
 * prices. The exceptions are the service object, the seat count, the seat grid and the flag.
 */
package com.welvivik.bilalbooking.data;

import com.welvivik.bilalbooking.views.SeatGrid;

/**
 * The bus booking the user fills in on the bus booking screen: the chosen trip and departure,
 * seats, payment and passenger details. Held in memory only (it holds the seat grid view), never
 * stored. Unlike DataBusBookingOLD it keeps the trip as plain strings.
 */
public class DataBusBooking {

    /**
     * The service is kept as separate id and name strings; nothing ties them together, so setting
     * one without the other leaves them mismatched.
     */
    private String busServiceId;
    private String busServiceName;
    private String busServicecod;
    /**
     * Each city is held twice, as a display name and as an id; the two are set independently and
     * nothing checks that they belong together.
     */
    private String departureCity;
    private String departureCityId;
    private String arrivalCity;
    private String arrivalCityId;
    /**
     * Dates and times are opaque strings: no format is parsed or enforced here, so comparing or
     * ordering them is up to the reader.
     */
    private String departureDate;
    private String timeId;
    /**
     * fare and totalPrice are both strings, and nothing here derives the total from the fare and
     * the seat count; any sum must be parsed and stored by the caller.
     */
    private String fare;
    private String seats;
    private String arrivalTime;
    private String departureTime;
    private String scheduleId;
    private String routeId;
    /**
     * Duplicates the service id and name held above without syncing them: setDataBus does not
     * update busServiceId or busServiceName, and their setters do not touch this object.
     */
    private DataBus dataBus;
    /**
     * A count of seats, 0 by default, while seatNumbers is a separate string; the two are updated
     * independently, so a count of 2 can sit beside any seat string.
     */
    private int selectedSeats;
    private String seatNumbers;
    /**
     * Holds a reference to the seat grid view itself, not a snapshot of its state, so reading it
     * later shows whatever the view holds at that time.
     */
    private SeatGrid seatGrid;
    /**
     * Defaults to false and is set on its own; a seat grid may already be stored while this flag
     * still reads false.
     */
    private boolean isSeatingPlanDownloaded;
    private String paymentType;
    private String totalPrice;
    /**
     * Passenger contact details, stored exactly as given, with no check of phone or email format
     * and no trimming.
     */
    private String name;
    private String phone;
    private String email;
    private String city;
    private String address;

    public DataBusBooking() {
    }

    public String getBusServiceId() {
        return busServiceId;
    }

    public void setBusServiceId(String busServiceId) {
        this.busServiceId = busServiceId;
    }

    public String getBusServiceName() {
        return busServiceName;
    }

    public void setBusServiceName(String busServiceName) {
        this.busServiceName = busServiceName;
    }

    public void setBusServicecod(String busServicecod) {
        this.busServicecod = busServicecod;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public void setDepartureCity(String departureCity) {
        this.departureCity = departureCity;
    }

    public String getDepartureCityId() {
        return departureCityId;
    }

    public void setDepartureCityId(String departureCityId) {
        this.departureCityId = departureCityId;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public void setArrivalCity(String arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public String getArrivalCityId() {
        return arrivalCityId;
    }

    public void setArrivalCityId(String arrivalCityId) {
        this.arrivalCityId = arrivalCityId;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getTimeId() {
        return timeId;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public DataBus getDataBus() {
        return dataBus;
    }

    public void setDataBus(DataBus dataBus) {
        this.dataBus = dataBus;
    }

    public int getSelectedSeats() {
        return selectedSeats;
    }

    public void setSelectedSeats(int selectedSeats) {
        this.selectedSeats = selectedSeats;
    }

    public String getSeatNumbers() {
        return seatNumbers;
    }

    public void setSeatNumbers(String seatNumbers) {
        this.seatNumbers = seatNumbers;
    }

    public SeatGrid getSeatGrid() {
        return seatGrid;
    }

    public void setSeatGrid(SeatGrid seatGrid) {
        this.seatGrid = seatGrid;
    }

    public boolean getIsSeatingPlanDownloaded() {
        return isSeatingPlanDownloaded;
    }

    public void setIsSeatingPlanDownloaded(boolean isSeatingPlanDownloaded) {
        this.isSeatingPlanDownloaded = isSeatingPlanDownloaded;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
