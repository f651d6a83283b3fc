/*
 * Mutable pair of strings, a price and its type, read and written through lowercase-named
 * accessors with no validation.
 */
package com.welvivik.bilalbooking.data;

public class DateEventPrice {

    String price;
    String pricetype;

    public DateEventPrice() {
    }


    public String getprice() {
        return price;
    }

    public void setprice(String price) {
        this.price = price;
    }

    public String getpricetype() {
        return pricetype;
    }

    public void setpricetype(String pricetype) {
        this.pricetype = pricetype;
    }


}
