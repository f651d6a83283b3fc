/*
 * Plain holder for one bus service: five String values, each null until its setter runs, with
 * nothing parsed, trimmed or checked on the way in or out.
 */
package com.welvivik.bilalbooking.data;

/**
 * One bus service. Stored in a list with Gson. flexiFare is "1" when the service has flexible
 * fares.
 */
public class DataBus {

    private String busId;
    private String busName;
    private String cod;
    private String flexiFare;
    private String img;

    public DataBus() {
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public String getBusName() {
        return busName;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    /**
     * Returns the raw string, not a boolean, so the check for "1" is done by the reader; null
     * means the value was never set.
     */
    public String getFlexiFare() {
        return flexiFare;
    }

    public void setFlexiFare(String flexiFare) {
        this.flexiFare = flexiFare;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
