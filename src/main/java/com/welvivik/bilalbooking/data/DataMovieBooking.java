/*
 * Plain in-memory holder for one booking being filled in: each field is read and written only
 * through its own accessor, with no checks, no defaults beyond Java's (null, 0, false) and no link
 * between fields. The chosen show is kept twice, as the ShowCity, ShowDate and ShowCinema objects
 * and as the flat strings showId, cinemaName, showTime, ticketPrice and the date text. Nothing
 * here keeps the two in step, so setting one leaves the other as it was. Spinner picks are kept as
 * DataSpinnerItem so a rebuilt spinner can be set back to the same position.
 */
package com.welvivik.bilalbooking.data;

import com.welvivik.bilalbooking.views.SeatGrid;

/**
 * The movie booking the user fills in on the booking screen: the movie, the chosen show, seats,
 * payment and contact details. Held in memory only (it holds the seat grid view), never stored.
 */
public class DataMovieBooking {

    private DataMovie movie;
    /**
     * Held apart from movie; neither setter clears the other, so both can be non-null at once.
     */
    private DataUpcomingMovie upcomingMovie;
    private ShowCity showCity;
    private ShowDate showDate;
    private ShowCinema showCinema;
    /**
     * Flat copies of the chosen show, stored as given; the ticket price is text, so any sum over
     * it needs the caller to parse it and handle null.
     */
    private String showId;
    private String cinemaName;
    private String showTime;
    private String ticketPrice;
    private String showDateText;
    /**
     * Spinner picks for city, cinema, date and time; each is null until set.
     */
    private DataSpinnerItem itemCity;
    private DataSpinnerItem itemCinema;
    private DataSpinnerItem itemDate;
    private DataSpinnerItem itemTime;
    /**
     * 0 until set; nothing checks it against seatNumbers, so the count and the seat list can
     * disagree if only one is updated.
     */
    private int selectedSeats;
    private String seatNumbers;
    private String seatPrefs;
    /**
     * A live view reference, so while this object is reachable the grid and the Context it was
     * built with stay reachable too.
     */
    private SeatGrid seatGrid;
    /**
     * Both flags start false; only the downloaded flag can be read back through this class.
     */
    private boolean isSeatingPlanDownloaded;
    private boolean hasSeatingPlan;
    /**
     * Payment and contact values are stored as typed; no format check is made here.
     */
    private String paymentType;
    private String totalAmount;
    private String name;
    private String phone;
    private String email;
    private String city;
    private String address;

    public DataMovieBooking() {
    }

    public DataMovie getMovie() {
        return movie;
    }

    public void setMovie(DataMovie movie) {
        this.movie = movie;
    }

    public DataUpcomingMovie getUpcomingMovie() {
        return upcomingMovie;
    }

    public void setUpcomingMovie(DataUpcomingMovie upcomingMovie) {
        this.upcomingMovie = upcomingMovie;
    }

    /**
     * getshowCity returns the show's ShowCity, getItemCity the spinner pick and getCity the
     * contact city from the form: three independent fields.
     */
    public ShowCity getshowCity() {
        return showCity;
    }

    public void setshowCity(ShowCity showCity) {
        this.showCity = showCity;
    }

    public ShowDate getshowDate() {
        return showDate;
    }

    public void setshowDate(ShowDate showDate) {
        this.showDate = showDate;
    }

    public ShowCinema getshowCinema() {
        return showCinema;
    }

    public void setshowCinema(ShowCinema showCinema) {
        this.showCinema = showCinema;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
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
     * The date of the chosen show as text. getshowDate, with a lowercase s, returns the ShowDate
     * picked in the date strip instead.
     */
    public String getShowDate() {
        return showDateText;
    }

    public void setShowDate(String showDateText) {
        this.showDateText = showDateText;
    }

    public DataSpinnerItem getItemCity() {
        return itemCity;
    }

    public void setItemCity(DataSpinnerItem itemCity) {
        this.itemCity = itemCity;
    }

    public DataSpinnerItem getItemCinema() {
        return itemCinema;
    }

    public void setItemCinema(DataSpinnerItem itemCinema) {
        this.itemCinema = itemCinema;
    }

    public DataSpinnerItem getItemDate() {
        return itemDate;
    }

    public void setItemDate(DataSpinnerItem itemDate) {
        this.itemDate = itemDate;
    }

    public DataSpinnerItem getItemTime() {
        return itemTime;
    }

    public void setItemTime(DataSpinnerItem itemTime) {
        this.itemTime = itemTime;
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

    public String getSeatPrefs() {
        return seatPrefs;
    }

    public void setSeatPrefs(String seatPrefs) {
        this.seatPrefs = seatPrefs;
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

    public void setHasSeatingPlan(boolean hasSeatingPlan) {
        this.hasSeatingPlan = hasSeatingPlan;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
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
