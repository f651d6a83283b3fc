/*
 * Holds the state of one bus booking as it is filled in: spinner selections, passenger contact
 * details, seat count and grid, and the timings loaded for a route. It also builds the String
 * arrays that feed the selection lists. Every builder puts a prompt string at index 0 and then
 * appends items in source order. City and bus-service lists read from
 * ApplicationSuper.getDataManager(), the date list is generated from the current day, and the
 * timing lists read busTimingList, so setBusTimingList must be called before they return anything
 * beyond the prompt. Later lists stay prompt-only until the earlier choices passed in are
 * something other than their own prompts.
 */
package com.welvivik.bilalbooking.data;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.views.SeatGrid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;

public class DataBusBookingOLD {
	
	/**
	 * Each selection is kept as a DataSpinnerItem; all start null and change only through their
	 * setters.
	 */
	DataSpinnerItem itemSeat;
	DataSpinnerItem itemDept;
	DataSpinnerItem itemSchedule;
	DataSpinnerItem itemRoute;
	DataSpinnerItem itemArr;
	DataSpinnerItem itemTime;
	DataSpinnerItem itemDate;
	DataSpinnerItem itemFare;
	DataSpinnerItem itemDepartureCity;
	DataSpinnerItem itemDepartureCityId;
	DataSpinnerItem itemArrivalCity;
	DataSpinnerItem itemArrivalCityId;
	DataSpinnerItem itemBusService;
	DataSpinnerItem itemBusServiceId;
	DataSpinnerItem itemBusServiceCod;
	/**
	 * Source for every timing-based list and for getTimeIdFromTime; while it is null those lists
	 * hold only their prompt and the lookup returns an empty string.
	 */
	ArrayList<DataBusTiming> busTimingList;
	
	DataBus dataBus;
	
	public String getTicketOnlyAmount() {
		return ticketOnlyAmount;
	}
	public void setTicketOnlyAmount(String ticketOnlyAmount) {
		this.ticketOnlyAmount = ticketOnlyAmount;
	}

	String ticketOnlyAmount;
	
	
	
	String date;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	
	String timeId;
	String serviceId;
	
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	String seats;
	public String getSeats() {
		return seats;
	}
	public void setSeats(String seats) {
		this.seats = seats;
	}
	public String getTimeId() {
		return timeId;
	}
	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}
	
	
	String name;
	String phone;
	String email;
	String city;
	String address;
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
	
	/**
	 * Starts at 0 and changes only through setSelectedSeats; nothing here ties it to the seats
	 * string or the seat grid.
	 */
	int selectedSeats = 0;
	
	
	public int getSelectedSeats() {
		return selectedSeats;
	}
	public void setSelectedSeats(int selectedSeats) {
		this.selectedSeats = selectedSeats;
	}
	
	
	SeatGrid seatGrid;

	/**
	 * False until setIsSeatingPlanDownloaded is called, since boolean fields default to false.
	 */
	boolean isSeatingPlanDownloaded;
	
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
	
	
	
	
	public ArrayList<DataBusTiming> getBusTimingList() {
		return busTimingList;
	}
	public void setBusTimingList(ArrayList<DataBusTiming> busTimingList) {
		this.busTimingList = busTimingList;
	}
	public DataSpinnerItem getItemTime() {
		return itemTime;
	}
	public void setItemTime(DataSpinnerItem itemTime) {
		this.itemTime = itemTime;
	}
	public DataSpinnerItem getItemSeat() {
		return itemSeat;
	}
	public void setItemSeat(DataSpinnerItem itemSeat) {
		this.itemSeat = itemSeat;
	}
	public DataSpinnerItem getItemArr() {
		return itemArr;
	}
	public void setItemArr(DataSpinnerItem itemArr) {
		this.itemArr = itemArr;
	}
	public DataSpinnerItem getItemDept() {
		return itemDept;
	}
	public void setItemDept(DataSpinnerItem itemDept) {
		this.itemDept = itemDept;
	}
	public DataSpinnerItem getItemSchedule() {
		return itemSchedule;
	}
	public void setItemSchedule(DataSpinnerItem itemSchedule) {
		this.itemSchedule = itemSchedule;
	}
	public DataSpinnerItem getItemRoute() {
		return itemRoute;
	}
	public void setItemRoute(DataSpinnerItem itemRoute) {
		this.itemRoute = itemRoute;
	}
	public DataSpinnerItem getItemFare() {
		return itemFare;
	}
	public void setItemFare(DataSpinnerItem itemFare) {
		this.itemFare = itemFare;
	}
	
	public DataSpinnerItem getItemDate() {
		return itemDate;
	}
	public void setItemDate(DataSpinnerItem itemDate) {
		this.itemDate = itemDate;
	}
	
	public DataSpinnerItem getItemArrivalCity() {
		return itemArrivalCity;
	}
	public void setItemArrivalCity(DataSpinnerItem itemArrivalCity) {
		this.itemArrivalCity = itemArrivalCity;
	}
	
	
	public DataSpinnerItem getItemArrivalCityId() {
		return itemArrivalCityId;
	}
	public void setItemArrivalCityId(DataSpinnerItem itemArrivalCityId) {
		this.itemArrivalCityId = itemArrivalCityId;
	}
	public DataSpinnerItem getItemDepartureCityId() {
		return itemDepartureCityId;
	}
	public DataSpinnerItem getItemDepartureCity() {
		return itemDepartureCity;
	}
	public void setItemDepartureCity(DataSpinnerItem itemDepartureCity) {
		this.itemDepartureCity = itemDepartureCity;
	}
	
	
	public void setItemDepartureCityId(DataSpinnerItem itemDepartureCityId) {
		this.itemDepartureCityId = itemDepartureCityId;
	}
	
	
	
	public DataSpinnerItem getItemBusService() {
		return itemBusService;
	}
	public void setItemBusService(DataSpinnerItem itemBusService) {
		this.itemBusService = itemBusService;
	}
	
	public DataSpinnerItem getItemBusServiceId() {
		return itemBusServiceId;
	}
	public void setItemBusServiceId(DataSpinnerItem itemBusServiceId) {
		this.itemBusServiceId = itemBusServiceId;
	}
	
	
	public DataSpinnerItem getItemBusServiceCod() {
		return itemBusServiceCod;
	}
	public void setItemBusServiceCod(DataSpinnerItem itemBusServiceCod) {
		this.itemBusServiceCod = itemBusServiceCod;
	}
	
	
	public DataBus getDataBus() {
		return dataBus;
	}
	public void setDataBus(DataBus dataBus) {
		this.dataBus = dataBus;
	}
	/**
	 * Returns the prompt, then each departure city name in data-manager order with duplicates
	 * kept. Its entries line up by index with getDepartureBusesCitiesIdList, so position p in one
	 * names the city whose id sits at p in the other.
	 */
	public String[] getDepartureBusesCitiesList(Activity activity){
		TreeSet ec = new TreeSet();
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Departure City";
    	ec.add(prompt);
    	entries.add(prompt);
		
		for (DataBusCity item : ApplicationSuper.getDataManager().getBusDepartureCitiesList()) {
			ec.add(item.getCityName());
			entries.add(item.getCityName());
		}
		return entries.toArray(new String[entries.size()]);
	}
	
	
	
	/**
	 * Same prompt and same loop as the name list but collects city ids, so index 0 is the prompt
	 * text rather than an id.
	 */
	public String[] getDepartureBusesCitiesIdList(Activity activity){
		TreeSet ec = new TreeSet();
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Departure City";
    	ec.add(prompt);
    	entries.add(prompt);
		
		for (DataBusCity item : ApplicationSuper.getDataManager().getBusDepartureCitiesList()) {
			ec.add(item.getCityId());
			entries.add(item.getCityId());
		}
		return entries.toArray(new String[entries.size()]);
	}
	
	
	/**
	 * Prompt plus each bus name from getBusesList; the id and cod builders walk the same list, so
	 * the three arrays match position by position.
	 */
	public String[] getBusServicesList(Activity activity){
		TreeSet ec = new TreeSet();
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Bus Service";
    	ec.add(prompt);
    	entries.add(prompt);
		
		for (DataBus item : ApplicationSuper.getDataManager().getBusesList()) {
			ec.add(item.getBusName());
			entries.add(item.getBusName());
		}
		return entries.toArray(new String[entries.size()]);
	}
	
	public String[] getBusServicesIdList(Activity activity, ArrayAdapter adapter){
		TreeSet ec = new TreeSet();
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Bus Service";
    	ec.add(prompt);
    	entries.add(prompt);
    	
		for (DataBus item : ApplicationSuper.getDataManager().getBusesList()) {
			ec.add(item.getBusId());
			entries.add(item.getBusId());
		}
		return entries.toArray(new String[entries.size()]);
	}
	/**
	 * The prompt text here differs from the name and id lists, but index 0 is still the prompt and
	 * index n is still the n-th bus.
	 */
	public String[] getBusServicesCodList(Activity activity, ArrayAdapter adapter){
		TreeSet ec = new TreeSet();
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Bus Cod";
    	ec.add(prompt);
    	entries.add(prompt);
    	
		for (DataBus item : ApplicationSuper.getDataManager().getBusesList()) {
			ec.add(item.getCod());
			entries.add(item.getCod());
		}
		return entries.toArray(new String[entries.size()]);
	}
	

	
	/**
	 * Only a real departure choice unlocks this list: null or the departure prompt itself gives a
	 * one-element array holding the arrival prompt.
	 */
	public String[] getArrivalBusesCitiesList(Activity activity, String departureCity){
		TreeSet ec = new TreeSet();
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Arrival City";
    	ec.add(prompt);
    	entries.add(prompt);
    	
    	if(departureCity != null && !departureCity.equals("Select Departure City")){
			for (DataBusCity item : ApplicationSuper.getDataManager().getBusArrivalCitiesList()) {
				if(!item.getCityName().equals(departureCity))
					ec.add(item.getCityName());
				
				entries.add(item.getCityName());
			}
    	}
		return entries.toArray(new String[entries.size()]);
	}
	
	
	/**
	 * Uses the same departure guard and loop as getArrivalBusesCitiesList but collects ids instead
	 * of names, so the two arrays align by index.
	 */
	public String[] getArrivalBusesCitiesListId(Activity activity, String departureCity){
		TreeSet ec = new TreeSet();
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Arrival City";
    	ec.add(prompt);
    	entries.add(prompt);
    	
    	if(departureCity != null && !departureCity.equals("Select Departure City")){
			for (DataBusCity item : ApplicationSuper.getDataManager().getBusArrivalCitiesList()) {
				if(!item.getCityName().equals(departureCity))
					ec.add(item.getCityId());
				
				entries.add(item.getCityId());
			}
		}
    	
		return entries.toArray(new String[entries.size()]);
	}
	
	

	/**
	 * Needs both a departure and an arrival value that are not their prompts; otherwise only
	 * "Select Date" comes back.
	 */
	public String[] getDateList(String departureCity, String arrivalCity){
    	
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Date";
    	entries.add(prompt);
    	if(departureCity != null && !departureCity.equals("Select Departure City")){
    		if(arrivalCity != null && !arrivalCity.equals("Select Arrival City")){
    		 SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
			 Calendar calendar = Calendar.getInstance();
			 // Ten days starting today: i = 0 formats the current date, then the calendar moves
			 // one day forward, so the array has 11 entries with the prompt first and the ninth
			 // day after today last. Calendar.add rolls over month and year ends.
			 for (int i = 0; i < 10; i++) {
		           entries.add (dateFormat.format(calendar.getTime()));
		           calendar.add(Calendar.DATE, 1);
		        }
    		}
		 }
    	
    	
		return entries.toArray(new String[entries.size()]);
	}
	
	
	/**
	 * The same three guards and the same loop over busTimingList appear in the seat,
	 * arrival, departure, schedule, route and fare builders. That is why index n in each array
	 * describes the same DataBusTiming. date must be neither null nor "Select Date".
	 */
	public String[] getBusTimeList(String departureCity, String arrivalCity, String date){
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Time";
    	entries.add(prompt);
    	
    	if(departureCity != null && !departureCity.equals("Select Departure City")){
    		if(arrivalCity != null && !arrivalCity.equals("Select Arrival City")){
    			if(date != null && !date.equals("Select Date")){
    				// With all three choices made but no timings set, the result is still just the
    				// prompt.
    				if(busTimingList != null){
			    		for (DataBusTiming item : busTimingList) {
							entries.add(item.getBusTime());
						}
				    	
    				}
				}
			}
		}
		return entries.toArray(new String[entries.size()]);
	}
	
	
	
	/**
	 * Seat values come straight from each timing as text, one per timing; position p (p ≥ 1)
	 * refers to busTimingList.get(p - 1), as in the time list.
	 */
	public String[] getBusSeatingList(String departureCity, String arrivalCity, String date){
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Seats";
    	entries.add(prompt);
    	
    	if(departureCity != null && !departureCity.equals("Select Departure City")){
    		if(arrivalCity != null && !arrivalCity.equals("Select Arrival City")){
    			if(date != null && !date.equals("Select Date")){
    				if(busTimingList != null){
			    		for (DataBusTiming item : busTimingList) {
							entries.add(item.getSeats());
						}
				    	
    				}
				}
			}
		}
		return entries.toArray(new String[entries.size()]);
	}
	
	/**
	 * Arrival times in timing order after the prompt, one per DataBusTiming.
	 */
	public String[] getBusArrList(String departureCity, String arrivalCity, String date){
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Arr";
    	entries.add(prompt);
    	
    	if(departureCity != null && !departureCity.equals("Select Departure City")){
    		if(arrivalCity != null && !arrivalCity.equals("Select Arrival City")){
    			if(date != null && !date.equals("Select Date")){
    				if(busTimingList != null){
			    		for (DataBusTiming item : busTimingList) {
							entries.add(item.getArrtime());
						}
				    	
    				}
				}
			}
		}
		return entries.toArray(new String[entries.size()]);
	}
	
	/**
	 * Departure times in timing order after the prompt, aligned by index with the arrival list.
	 */
	public String[] getBusDeptList(String departureCity, String arrivalCity, String date){
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Dept";
    	entries.add(prompt);
    	
    	if(departureCity != null && !departureCity.equals("Select Departure City")){
    		if(arrivalCity != null && !arrivalCity.equals("Select Arrival City")){
    			if(date != null && !date.equals("Select Date")){
    				if(busTimingList != null){
			    		for (DataBusTiming item : busTimingList) {
							entries.add(item.getDeptime());
						}
				    	
    				}
				}
			}
		}
		return entries.toArray(new String[entries.size()]);
	}
	
	
	/**
	 * Schedule ids in timing order; together with getBusRouteList, a spinner position p gives the
	 * schedule and route of the same timing.
	 */
	public String[] getBusScheduleList(String departureCity, String arrivalCity, String date){
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Schedule";
    	entries.add(prompt);
    	
    	if(departureCity != null && !departureCity.equals("Select Departure City")){
    		if(arrivalCity != null && !arrivalCity.equals("Select Arrival City")){
    			if(date != null && !date.equals("Select Date")){
    				if(busTimingList != null){
			    		for (DataBusTiming item : busTimingList) {
							entries.add(item.getScheduleid());
						}
				    	
    				}
				}
			}
		}
		return entries.toArray(new String[entries.size()]);
	}
	
	
	public String[] getBusRouteList(String departureCity, String arrivalCity, String date){
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Route";
    	entries.add(prompt);
    	
    	if(departureCity != null && !departureCity.equals("Select Departure City")){
    		if(arrivalCity != null && !arrivalCity.equals("Select Arrival City")){
    			if(date != null && !date.equals("Select Date")){
    				if(busTimingList != null){
			    		for (DataBusTiming item : busTimingList) {
							entries.add(item.getRouteid());
						}
				    	
    				}
				}
			}
		}
		return entries.toArray(new String[entries.size()]);
	}
	
	/**
	 * Fares stay the raw strings from each timing; nothing here parses or totals them.
	 */
	public String[] getBusFare(String departureCity, String arrivalCity, String date){
    	ArrayList<String> entries = new ArrayList<String>();
    	String prompt = "Select Fare";
    	entries.add(prompt);
    	
    	if(departureCity != null && !departureCity.equals("Select Departure City")){
    		if(arrivalCity != null && !arrivalCity.equals("Select Arrival City")){
    			if(date != null && !date.equals("Select Date")){
    				if(busTimingList != null){
			    		for (DataBusTiming item : busTimingList) {
							entries.add(item.getBusFare());
						}
				    	
    				}
				}
			}
		}
		return entries.toArray(new String[entries.size()]);
	}
	
	
	/**
	 * Scans every timing and overwrites timeId on each match, so when two timings share a bus time
	 * the later one's id wins. No match, or a null list, gives an empty string. The comparison
	 * calls equals on the stored time, so each timing's busTime must be non-null.
	 */
	public String getTimeIdFromTime(String time){
		String timeId= "";
		if(busTimingList != null){
    		for (DataBusTiming item : busTimingList) {
				if(item.getBusTime().equals(time))
					timeId = item.getTimeId();
			}
    	
		}
		return timeId;
	}
	
	
}
