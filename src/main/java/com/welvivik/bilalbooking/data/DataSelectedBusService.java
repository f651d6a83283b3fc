/*
 * Holds one bus booking selection as plain mutable strings, plus five integer indices that start
 * at 0. Callers fill it through the setters and read it back through the getters. Nothing here
 * validates, parses or links the values, so seats and fare stay text, and a departure city name
 * and its id can disagree. Fields have package access, so classes in this package can also read
 * and write them directly without the accessors.
 */
package com.welvivik.bilalbooking.data;

public class DataSelectedBusService {

	String busServiceId;
	String busServiceName;
	String busServicecod;
	String departureCity,departureCityId;
	String arrivalCity,arrivalCityId;
	String departureDate;
	String timeId;
	String seats;
	String fare;
	String arrivalTime;
	String departureTime;
	String scheduleId;
	String routeId;
	/**
	 * These indices are kept apart from the strings they are named after. Setting departureCity
	 * does not change departureCityPos, and nullify leaves all five untouched.
	 */
	int busServiceNamePos=0,departureCityPos=0,arrivalCityPos=0,departureDatePos=0,timeIdPos=0;

	/**
	 * Resets all fifteen string fields to null so the object can be reused for a new selection.
	 * The five Pos indices keep whatever values they had, so a caller that needs them back at 0
	 * must call their setters.
	 */
	public void nullify() {
		busServiceId = null;
		busServiceName = null;
		busServicecod = null;
		departureCity = null;
		departureCityId = null;
		arrivalCity = null;
		arrivalCityId = null;
		departureDate = null;
		timeId = null;
		seats = null;
		fare = null;
		arrivalTime = null;
		departureTime = null;
		scheduleId = null;
		routeId = null;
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

	public String getBusServicecod() {
		return busServicecod;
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

	public String getSeats() {
		return seats;
	}

	public void setSeats(String seats) {
		this.seats = seats;
	}

	public String getFare() {
		return fare;
	}

	public void setFare(String fare) {
		this.fare = fare;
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

	/**
	 * Returns 0 until a setter runs, and keeps its value after nullify.
	 */
	public int getBusServiceNamePos() {
		return busServiceNamePos;
	}

	public void setBusServiceNamePos(int busServiceNamePos) {
		this.busServiceNamePos = busServiceNamePos;
	}

	public int getDepartureCityPos() {
		return departureCityPos;
	}

	public void setDepartureCityPos(int departureCityPos) {
		this.departureCityPos = departureCityPos;
	}

	public int getArrivalCityPos() {
		return arrivalCityPos;
	}

	public void setArrivalCityPos(int arrivalCityPos) {
		this.arrivalCityPos = arrivalCityPos;
	}

	public int getDepartureDatePos() {
		return departureDatePos;
	}

	public void setDepartureDatePos(int departureDatePos) {
		this.departureDatePos = departureDatePos;
	}

	public int getTimeIdPos() {
		return timeIdPos;
	}

	public void setTimeIdPos(int timeIdPos) {
		this.timeIdPos = timeIdPos;
	}
}
