/*
 * Keeps the app's loaded data in memory: movies, upcoming movies, banners, cinemas, show dates,
 * cities, facilities, ticketed and free events, perks, buses, bus cities and bus timings, each in
 * its own list, plus the current user and a payment URL. Code fills the lists with the add methods
 * or the bulk setters. It reads them back through linear-scan lookups on id, name, date or time,
 * which return null when nothing matches. Every list except busTimingList is a final field, so
 * setters and clears change the list in place, and a list obtained from a getter keeps reflecting
 * later updates.
 */
package com.welvivik.bilalbooking.data;

import java.util.ArrayList;

public final class ManagerData {

	public final ArrayList<FacilitiesData> facilitieslist = new ArrayList<>();
	public final ArrayList<ShowCinema> cinemasList = new ArrayList<>();
	public final ArrayList<ShowDate> datesList = new ArrayList<>();
	public final ArrayList<ShowCity> citiesList = new ArrayList<>();
	public final ArrayList<DataMovie> moviesList = new ArrayList<>();
	public final ArrayList<DataUpcomingMovie> upcomingMoviesList = new ArrayList<>();
	public final ArrayList<DMainMovieBanner> moviesBannerList = new ArrayList<>();

	public final ArrayList<DataEvent> ticketedEventsList = new ArrayList<>();
	public final ArrayList<DataFreeEvent> freeEventsList = new ArrayList<>();
	public final ArrayList<DMainEventBanner> eventBannerList = new ArrayList<>();

	public final ArrayList<DataPerks> perksList = new ArrayList<>();
	public final ArrayList<DataPerks> claimPerksList = new ArrayList<>();

	public final ArrayList<DataBus> busesList = new ArrayList<>();
	public final ArrayList<DataBusCity> busDepartureCitiesList = new ArrayList<>();
	public final ArrayList<DataBusCity> busArrivalCitiesList = new ArrayList<>();
	/**
	 * Unlike the other lists, this one is neither final nor public. In this class it is reached
	 * through addBusTimings, getBusTimingsList, getTimeObjFromTime and clearAllArrayLists.
	 */
	ArrayList<DataBusTiming> busTimingList = new ArrayList<>();

	public String easyPayURL;


	public String getEasyPayURL() {
		return easyPayURL;
	}

	public void setEasyPayURL(String easyPayURL) {
		this.easyPayURL = easyPayURL;
	}

	/**
	 * Starts as a fresh DataUser, so getDataUser returns non-null until setDataUser replaces the
	 * reference, which it does without a null check.
	 */
	public DataUser dataUser = new DataUser();
	DataCareemEstimate careemEstimate;

	public void addDepartureCity(DataBusCity city) {
		busDepartureCitiesList.add(city);
	}

	public void addArrivalCity(DataBusCity city) {
		busArrivalCitiesList.add(city);
	}

	public void addBus(DataBus bus) {
		busesList.add(bus);
	}

	public void addMovie(DataMovie data) {
		moviesList.add(data);
	}

	public void addCinema(ShowCinema data) {
		cinemasList.add(data);
	}

	public void adddate(ShowDate dataDate) {
		datesList.add(dataDate);
	}

	public void addcity(ShowCity dataCity) {
		citiesList.add(dataCity);
	}

	public void addUpcomingMovie(DataUpcomingMovie dataUpcomingMovie) {
		upcomingMoviesList.add(dataUpcomingMovie);
	}

	public void addfacilities(FacilitiesData dataFacility) {
		facilitieslist.add(dataFacility);
	}

	public void addMovieBanner(DMainMovieBanner dMainMovieBanner) {
		moviesBannerList.add(dMainMovieBanner);
	}

	public void addEventBanner(DMainEventBanner dMainEventBanner) {
		eventBannerList.add(dMainEventBanner);
	}

	public void addTicketedEvent(DataEvent dataEvent) {
		ticketedEventsList.add(dataEvent);
	}


	public void addPerk(DataPerks dataPerks) {
		perksList.add(dataPerks);
	}

	public void addClaimPerk(DataPerks dataPerks) {
		claimPerksList.add(dataPerks);
	}

	public ArrayList<DataPerks> getPerksList() {
		return perksList;
	}

	public ArrayList<DataPerks> getClaimPerksList() {
		return claimPerksList;
	}

	/**
	 * Seeds perksList and claimPerksList with one default DataPerks each, so both hold one entry
	 * before any addPerk or addClaimPerk call. The first perk added later therefore lands at index
	 * 1. clearAllArrayLists removes these placeholders too, and nothing re-adds them.
	 */
	public ManagerData() {
		perksList.add(new DataPerks());
		claimPerksList.add(new DataPerks());
	}

	/**
	 * Compares each city's id with the argument using equals and returns the first match. It
	 * returns null when the list is empty or no id matches. The other id, date and name lookups in
	 * this class follow the same steps, except getTimeObjFromTime.
	 */
	public ShowCity getCity(String cityId) {
		for (ShowCity city : citiesList)
			if (city.getCityId().equals(cityId))
				return city;
		return null;
	}

	public ShowDate getDate(String date) {
		for (ShowDate d : datesList)
			if (d.getdate().equals(date))
				return d;
		return null;
	}

	public ShowCinema getCinema(String id) {
		for (ShowCinema mCinema : cinemasList)
			if (mCinema.getCinemaId().equals(id))
				return mCinema;
		return null;
	}

	public DataMovie getMovie(String movieId) {
		for (DataMovie mMovie : moviesList)
			if (mMovie.getMovieId().equals(movieId))
				return mMovie;
		return null;
	}

	public DataUpcomingMovie getUpcomingMovie(String movieId) {
		for (DataUpcomingMovie mMovie : upcomingMoviesList)
			if (mMovie.getMovieId().equals(movieId))
				return mMovie;
		return null;
	}

	/**
	 * Empties all sixteen lists in place, including the constructor's perk placeholders, so
	 * perksList and claimPerksList end with size 0 rather than 1. dataUser and easyPayURL are left
	 * as they are.
	 */
	public void clearAllArrayLists() {
		facilitieslist.clear();
		cinemasList.clear();
		datesList.clear();
		citiesList.clear();
		moviesList.clear();
		upcomingMoviesList.clear();
		moviesBannerList.clear();
		ticketedEventsList.clear();
		freeEventsList.clear();
		eventBannerList.clear();
		perksList.clear();
		claimPerksList.clear();
		busesList.clear();
		busDepartureCitiesList.clear();
		busArrivalCitiesList.clear();
		busTimingList.clear();
	}

	public ArrayList<DataMovie> getMoviesList() {
		return moviesList;
	}

	/**
	 * Replaces the contents in place: it clears the held list and then copies each element, so
	 * references taken from getMoviesList stay valid. A null argument is ignored and leaves the
	 * current movies. Passing getMoviesList() itself empties the list, because clear runs before
	 * the copy loop reads it. The other list setters here follow the same steps.
	 */
	public void setMoviesList(ArrayList<DataMovie> moviesList) {
		if (moviesList != null) {
			this.moviesList.clear();
			for (DataMovie mMovie : moviesList)
				this.moviesList.add(mMovie);
		}
	}

	public ArrayList<FacilitiesData> getFacilitiesList() {
		return facilitieslist;
	}

	public void setFacilitiesList(ArrayList<FacilitiesData> facilitieslist) {
		if (facilitieslist != null) {
			this.facilitieslist.clear();
			for (FacilitiesData mFacilitiesData : facilitieslist)
				this.facilitieslist.add(mFacilitiesData);
		}
	}

	public ArrayList<DataUpcomingMovie> getUpcomingMoviesList() {
		return upcomingMoviesList;
	}

	public void setUpcomingMoviesList(ArrayList<DataUpcomingMovie> upcomingMoviesList) {
		if (upcomingMoviesList != null) {
			this.upcomingMoviesList.clear();
			for (DataUpcomingMovie mUpcomingMovie : upcomingMoviesList)
				this.upcomingMoviesList.add(mUpcomingMovie);
		}
	}

	public ArrayList<DMainMovieBanner> getMoviesBannerList() {
		return moviesBannerList;
	}

	public void setMoviesBannerList(ArrayList<DMainMovieBanner> moviesBannerList) {
		if (moviesBannerList != null) {
			this.moviesBannerList.clear();
			for (DMainMovieBanner dataBanner : moviesBannerList)
				this.moviesBannerList.add(dataBanner);
		}
	}

	public ArrayList<DMainEventBanner> getEventBannerList() {
		return eventBannerList;
	}

	public void setEventBannerList(ArrayList<DMainEventBanner> eventBannerList) {
		if (eventBannerList != null) {
			this.eventBannerList.clear();
			for (DMainEventBanner dataBanner : eventBannerList)
				this.eventBannerList.add(dataBanner);
		}
	}

	public DataUser getDataUser() {
		return dataUser;
	}

	public void setDataUser(DataUser dataUser) {
		this.dataUser = dataUser;
	}

	public DataBus getBusById(String busId) {
		for (DataBus bus : busesList)
			if (bus.getBusId().equals(busId))
				return bus;
		return null;
	}


	/**
	 * Matches on bus name rather than id. When two buses share a name, the one added first is
	 * returned.
	 */
	public DataBus getBusByName(String busName) {
		for (DataBus bus : busesList)
			if (bus.getBusName().equals(busName))
				return bus;
		return null;
	}

	public void clearBusesList() {
		busesList.clear();
	}

	public ArrayList<DataBus> getBusesList() {
		return busesList;
	}

	public void setBusesList(ArrayList<DataBus> busesList) {
		if (busesList != null) {
			this.busesList.clear();
			for (DataBus bus : busesList)
				this.busesList.add(bus);
		}

	}


	/**
	 * Departure and arrival cities live in separate lists, so an id found here may be absent from
	 * getBusArrivalCityById.
	 */
	public DataBusCity getBusDepartureCityById(String cityId) {
		for (DataBusCity city : busDepartureCitiesList)
			if (city.getCityId().equals(cityId))
				return city;
		return null;
	}

	public DataBusCity getBusDepartureCityByName(String cityName) {
		for (DataBusCity city : busDepartureCitiesList)
			if (city.getCityName().equals(cityName))
				return city;
		return null;
	}

	public ArrayList<DataBusCity> getBusDepartureCitiesList() {
		return busDepartureCitiesList;
	}

	public void setBusDepartureCitiesList(ArrayList<DataBusCity> busDepartureCitiesList) {
		if (busDepartureCitiesList != null) {
			this.busDepartureCitiesList.clear();
			for (DataBusCity city : busDepartureCitiesList)
				this.busDepartureCitiesList.add(city);
		}
	}

	public ArrayList<DataBusCity> getBusArrivalCitiesList() {
		return busArrivalCitiesList;
	}

	public void setBusArrivalCitiesList(ArrayList<DataBusCity> busArrivalCitiesList) {
		if (busArrivalCitiesList != null) {
			this.busArrivalCitiesList.clear();
			for (DataBusCity city : busArrivalCitiesList)
				this.busArrivalCitiesList.add(city);
		}
	}


	public DataBusCity getBusArrivalCityById(String cityId) {
		for (DataBusCity city : busArrivalCitiesList)
			if (city.getCityId().equals(cityId))
				return city;
		return null;
	}

	public DataBusCity getBusArrivalCityByName(String cityName) {
		for (DataBusCity city : busArrivalCitiesList)
			if (city.getCityName().equals(cityName))
				return city;
		return null;
	}

	public void addBusTimings(DataBusTiming busTimings) {
		busTimingList.add(busTimings);
	}

	public ArrayList<DataBusTiming> getBusTimingsList() {
		return busTimingList;
	}

	/**
	 * Unlike the other lookups, this scan does not stop at a match. It keeps going and returns the
	 * last timing whose bus time equals the argument. For example, with timings added as "10:00",
	 * "12:00" and "10:00", a search for "10:00" returns the third one. With no match, or a null
	 * list, it returns null.
	 */
	public DataBusTiming getTimeObjFromTime(String time) {
		DataBusTiming match = null;
		if (busTimingList != null)
			for (DataBusTiming timing : busTimingList)
				if (timing.getBusTime().equals(time))
					match = timing;
		return match;
	}

	public DataEvent getTicketedEvent(String eventId) {
		for (DataEvent mEvent : ticketedEventsList)
			if (mEvent.getEventId().equals(eventId))
				return mEvent;
		return null;
	}

	public void clearTicketedEventsList() {
		ticketedEventsList.clear();
	}

	public ArrayList<DataEvent> getTicketedEventsList() {
		return ticketedEventsList;
	}

	public void setTicketedEventsList(ArrayList<DataEvent> ticketedEventsList) {
		if (ticketedEventsList != null) {
			this.ticketedEventsList.clear();
			for (DataEvent mEvent : ticketedEventsList)
				this.ticketedEventsList.add(mEvent);
		}
	}

	public ArrayList<DataFreeEvent> getFreeEventsList() {
		return freeEventsList;
	}

	public void setFreeEventsList(ArrayList<DataFreeEvent> freeEventsList) {
		if (freeEventsList != null) {
			this.freeEventsList.clear();
			for (DataFreeEvent mEvent : freeEventsList)
				this.freeEventsList.add(mEvent);
		}
	}

	public void addFreeEvent(DataFreeEvent freeEvent) {
		freeEventsList.add(freeEvent);
	}

	public DataFreeEvent getFreeEvent(String eventId) {
		for (DataFreeEvent event : freeEventsList)
			if (event.getEventId().equals(eventId))
				return event;
		return null;
	}

	public void clearFreeEventsList() {
		freeEventsList.clear();
	}

}
