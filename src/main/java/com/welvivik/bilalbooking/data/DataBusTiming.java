/*
 * Holds one bus departure offered for a route: its time id, fare, bus time, schedule and route
 * ids, seat text, arrival and departure times, and a facilities list. Every value is stored
 * unparsed, and each getter returns exactly what its setter stored, null until then.
 * DataBusBookingOLD turns a list of these into index-aligned spinner arrays and maps a chosen bus
 * time back to its time id.
 */
package com.welvivik.bilalbooking.data;

import java.util.ArrayList;

public class DataBusTiming {
	ArrayList<FacilitiesData> facilities;
	
	/**
	 * The facilities list; it is null until set.
	 */
	public ArrayList<FacilitiesData> getFacilities() {
		return facilities;
	}
	public void setFacilities(ArrayList<FacilitiesData> facilities) {
		this.facilities = facilities;
	}
	/**
	 * The value getTimeIdFromTime returns when this timing's busTime equals the chosen time.
	 */
	String timeId;
	public String getTimeId() {
		return timeId;
	}
	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}
	
	
	

	
	String busFare;
	String busTime;
	String scheduleid;
	String routeid;
	String seats;
	String arrtime;
	String deptime;
	
	public String getBusFare() {
		return busFare;
	}
	public void setBusFare(String busFare) {
		this.busFare = busFare;
	}
	public String getBusTime() {
		return busTime;
	}
	public void setBusTime(String busTime) {
		this.busTime = busTime;
	}
	public String getScheduleid() {
		return scheduleid;
	}
	public void setScheduleid(String scheduleid) {
		this.scheduleid = scheduleid;
	}
	public String getRouteid() {
		return routeid;
	}
	public void setRouteid(String routeid) {
		this.routeid = routeid;
	}
	public String getSeats() {
		return seats;
	}
	public void setSeats(String seats) {
		this.seats = seats;
	}
	public String getArrtime() {
		return arrtime;
	}
	public void setArrtime(String arrtime) {
		this.arrtime = arrtime;
	}
	public String getDeptime() {
		return deptime;
	}
	public void setDeptime(String deptime) {
		this.deptime = deptime;
	}
	
	
	
}
