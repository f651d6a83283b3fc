/*
 * Holder with a getter and a setter for each of its eleven values, and no other logic. A new
 * instance holds null in every field. Each setter stores its argument as given, so the booking
 * type, the pickup time and the coordinates are never parsed or range-checked here.
 */
package com.welvivik.bilalbooking.data;

/**
 * The ride to book with the event: product, NOW or LATER, pickup time in epoch milliseconds,
 * promo code, surge token, and pickup and drop-off coordinates and labels, all as strings.
 */
public class DataCareemBooking {

    private String product_id;
    private String bookingType;
    /**
     * Epoch milliseconds kept as text; turning it back into a number needs Long.parseLong, which
     * throws for null or an empty string.
     */
    private String pickupTime;
    private String promoCode;
    private String surge_confirmation_id;
    /**
     * Coordinates are text such as "12.5"; a reader needing a double must parse them, and each may
     * still be null when only part of the pickup was set.
     */
    private String pickupLat;
    private String pickupLong;
    private String pickupLabel;
    /**
     * Drop-off mirrors pickup: latitude, longitude and label are set one at a time, and nothing
     * checks that all three are present before the ride is used.
     */
    private String dropoffLat;
    private String dropoffLong;
    private String dropoffLabel;

    public DataCareemBooking() {
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getBookingType() {
        return bookingType;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getSurge_confirmation_id() {
        return surge_confirmation_id;
    }

    public void setSurge_confirmation_id(String surge_confirmation_id) {
        this.surge_confirmation_id = surge_confirmation_id;
    }

    public String getPickupLat() {
        return pickupLat;
    }

    public void setPickupLat(String pickupLat) {
        this.pickupLat = pickupLat;
    }

    public String getPickupLong() {
        return pickupLong;
    }

    public void setPickupLong(String pickupLong) {
        this.pickupLong = pickupLong;
    }

    public String getPickupLabel() {
        return pickupLabel;
    }

    public void setPickupLabel(String pickupLabel) {
        this.pickupLabel = pickupLabel;
    }

    public String getDropoffLat() {
        return dropoffLat;
    }

    public void setDropoffLat(String dropoffLat) {
        this.dropoffLat = dropoffLat;
    }

    public String getDropoffLong() {
        return dropoffLong;
    }

    public void setDropoffLong(String dropoffLong) {
        this.dropoffLong = dropoffLong;
    }

    public String getDropoffLabel() {
        return dropoffLabel;
    }

    public void setDropoffLabel(String dropoffLabel) {
        this.dropoffLabel = dropoffLabel;
    }
}
