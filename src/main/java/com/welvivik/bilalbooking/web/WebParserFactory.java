/*
 * Turns JSON replies from the booking service into data objects for movies, users, perks, buses,
 * events and ride estimates. It puts them into the data manager from ApplicationSuper and saves
 * many of the lists through ApplicationSuper's preference helper; the Activity serves only as the
 * context for those saves. Each parser is static, reads one reply shape and wraps its work in a
 * catch of Exception, so a bad reply stops the parse with whatever was cleared or added up to that
 * point. The static fields houseFullFlags, busTimingList and datesList are state shared between
 * calls and callers. parsePerkData reads the user's points from the stored user, so it expects a
 * user with numeric points saved earlier, as parseUserData does.
 */
package com.welvivik.bilalbooking.web;

import android.app.Activity;
import android.util.Log;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.data.DMainEventBanner;
import com.welvivik.bilalbooking.data.DMainMovieBanner;
import com.welvivik.bilalbooking.data.DataBus;
import com.welvivik.bilalbooking.data.DataBusCity;
import com.welvivik.bilalbooking.data.DataBusTiming;
import com.welvivik.bilalbooking.data.DataCareemEstimate;
import com.welvivik.bilalbooking.data.DataEvent;
import com.welvivik.bilalbooking.data.DataEventCity;
import com.welvivik.bilalbooking.data.DataEventTicket;
import com.welvivik.bilalbooking.data.DataFreeEvent;
import com.welvivik.bilalbooking.data.DataMovie;
import com.welvivik.bilalbooking.data.DataPerks;
import com.welvivik.bilalbooking.data.DataShow;
import com.welvivik.bilalbooking.data.DataUpcomingMovie;
import com.welvivik.bilalbooking.data.DataUser;
import com.welvivik.bilalbooking.data.DateEventPrice;
import com.welvivik.bilalbooking.data.FacilitiesData;
import com.welvivik.bilalbooking.data.ManagerData;
import com.welvivik.bilalbooking.data.ManagerPreferences;
import com.welvivik.bilalbooking.data.ShowCinema;
import com.welvivik.bilalbooking.data.ShowCity;
import com.welvivik.bilalbooking.data.ShowDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the three public lists below live as long as the class and are seen
 * by every caller.
 */
public class WebParserFactory {

	/**
	 * Filled by parseMovies with the same DataShow objects that sit in the cinemas' show lists,
	 * flattened across all movies, cities, dates and cinemas. Three movies with four shows each
	 * leave twelve entries here.
	 */
	public static List<DataShow> houseFullFlags=new ArrayList<DataShow>();


	/**
	 * Reads movie and event banners, upcoming movies, then the nested tree movie → city → date →
	 * cinema → show. A reply with banners replaces the lists, so a refresh adds nothing twice. Any
	 * missing key skips the store calls
	 * at the end, so the preferences keep their earlier lists.
	 */
	public static void parseMovies(Activity act, WebJsonObject userDataObj) {

			// One try covers the whole reply, so the first exception abandons the rest of the tree
			// and jumps to the catch at the end.
			try {

                // This call is made with " i am in" at the start, with the movie count after all
                // movies parse, and with "exception" in the catch. The last value written shows
                // how far the latest parse got.
                ApplicationSuper.getSharedPrefrence().setLogAlternative(act," i am in");
				//check event...
				ApplicationSuper.getSharedPrefrence().setEventCheck(act,userDataObj.getString("event"));

				JSONObject bannerObj = userDataObj.getJSONObject("banner");
				ManagerData data = ApplicationSuper.getDataManager();
				// Clears in place, so any code still holding these list objects sees them empty.
				// data.datesList is the manager's flat date list, not this class's static
				// datesList, which is reassigned per city further down.
				for (List<?> list : Arrays.asList(data.moviesBannerList, data.eventBannerList, data.upcomingMoviesList,
						data.moviesList, data.citiesList, data.datesList, data.cinemasList, houseFullFlags))
					list.clear();

				// Movie banner ids stay strings, while event banner ids below go through
				// Integer.parseInt.
				JSONArray movieBannerObjArray = bannerObj.getJSONArray("movie");
				for (int j = 0; j < movieBannerObjArray.length(); j++) {
					JSONObject currentBanner = movieBannerObjArray
							.getJSONObject(j);
					DMainMovieBanner mainMovieBanner = new DMainMovieBanner();
					mainMovieBanner.setId(currentBanner.getString("movie_id"));
					mainMovieBanner.setname(currentBanner.getString("movie_name"));
					mainMovieBanner.setImage(currentBanner.getString("banner"));
					ApplicationSuper.getDataManager().addMovieBanner(mainMovieBanner);
				}

				JSONArray eventBannerObjArray = bannerObj.getJSONArray("event");

				// The loop alone would already skip an empty array. The same length test is
				// repeated before the store calls: with zero event banners the in-memory list
				// stays cleared but the stored event banners are not overwritten.
				if (eventBannerObjArray.length()>0){
				for (int i = 0; i < eventBannerObjArray.length(); i++) {
					JSONObject eventBanner = eventBannerObjArray
							.getJSONObject(i);
					DMainEventBanner mainEventBanner = new DMainEventBanner();
					// A non-numeric event_id throws NumberFormatException here, ending the whole
					// parse after the movie banners and earlier event banners were already added.
					mainEventBanner.setId(Integer.parseInt(eventBanner
							.getString("event_id")));
					mainEventBanner.setname(eventBanner.getString("event_name"));
					mainEventBanner.setImage(eventBanner.getString("banner"));

					ApplicationSuper.getDataManager().addEventBanner(mainEventBanner);


				}}


				// Upcoming entries take their rank from "ranking", while full movies below use
				// "rank".
				WebJsonArray upcomingMoviesArray = userDataObj
						.getJSONArray("upcoming_movies");
				for (int k = 0; k < upcomingMoviesArray.length(); k++) {
					WebJsonObject upcomingMovieObj = upcomingMoviesArray
							.getJSONObject(k);
					DataUpcomingMovie upcomingMovie = new DataUpcomingMovie();
					upcomingMovie.setMovieId(upcomingMovieObj.getString("movie_id"));
					upcomingMovie.setTitle(upcomingMovieObj.getString("title"));
					upcomingMovie.setBanner(upcomingMovieObj.getString("banner"));
					upcomingMovie.setGenre(upcomingMovieObj.getString("genre"));
					upcomingMovie.setDirector(upcomingMovieObj.getString("director"));
					upcomingMovie.setProducer(upcomingMovieObj.getString("producer"));
					upcomingMovie.setReleaseDate(upcomingMovieObj.getString("release_date"));
					upcomingMovie.setCast(upcomingMovieObj.getString("cast"));
					upcomingMovie.setSynopsis(upcomingMovieObj.getString("synopsis"));
					// The rank is kept as the reply's string, with no number parsing.
					upcomingMovie.setRank(upcomingMovieObj.getString("ranking"));
					upcomingMovie.setLength(upcomingMovieObj.getString("length"));
                    upcomingMovie.setThumbnail(upcomingMovieObj.getString("thumbnail"));
		        

					ApplicationSuper.getDataManager().addUpcomingMovie(upcomingMovie);
					

				}
				WebJsonArray moviesObjArray = userDataObj.getJSONArray("movies");
				
				// Built from the array length before any movie is parsed, so it records how many
				// movies the reply holds. It is only written once every movie has parsed.
				String movieCountLog="start  " + moviesObjArray.length();
				// Builds the tree bottom-up: each show list is attached to its cinema, each cinema
				// list to its date, each date list to its city, each city list to its movie. Every
				// node is also added to the manager's flat list of its kind once its children are
				// attached. Two movies playing in the same city therefore put two separate
				// ShowCity objects into the manager's city list.
				for (int i = 0; i <  moviesObjArray.length(); i++) {
					
					
					WebJsonObject movieObj = moviesObjArray.getJSONObject(i);
					DataMovie movie = new DataMovie();

					movie.setMovieId(movieObj.getString("movie_id"));
					movie.setTitle(movieObj.getString("title"));
					movie.setGenre(movieObj.getString("genre"));
					movie.setLanguage(movieObj.getString("language"));
					movie.setDirector(movieObj.getString("director"));
					movie.setProducer(movieObj.getString("producer"));
					movie.setReleaseDate(movieObj.getString("release_date"));
					movie.setMusicDirector(movieObj.getString("music_director"));
					movie.setCountry(movieObj.getString("country"));
					movie.setCast(movieObj.getString("cast"));
					movie.setSynopsis(movieObj.getString("synopsis"));
					movie.setDetails(movieObj.getString("details"));
					movie.setRank(movieObj.getString("rank"));
					movie.setLength(movieObj.getString("length"));
					movie.setTrailerLink(movieObj.getString("trailer_link"));
					movie.setThumbnail(movieObj.getString("thumbnail"));
					movie.setDate(movieObj.getString("date"));
					movie.setBookingType(movieObj.getString("booking_type"));
					movie.setPoints(movieObj.getString("points"));
					movie.setUpdateDate(movieObj.getString("update_date"));
					movie.setCloseDate(movieObj.getString("close_date"));
					movie.setStatus(movieObj.getString("status"));
					movie.setBanner(movieObj.getString("banner"));
					movie.setBackground(movieObj.getString("background_img"));
					

					// Key lookups here and below go through WebJsonObject, so what a missing
					// nested array does depends on that wrapper.
					WebJsonArray citiesObjArray = movieObj.getJSONArray("cities");
				
					// A fresh list per movie, so cities never leak from one movie into the next.
					ArrayList<ShowCity>cityList=new ArrayList<ShowCity>();
					for (int j = 0; j < citiesObjArray.length(); j++) {

						WebJsonObject cityObj = citiesObjArray.getJSONObject(j);
						ShowCity city = new ShowCity();

						city.setCityId(cityObj.getString("city_id"));
						city.setCityName(cityObj.getString("city_name"));

						// The city joins its movie's list before its dates are read. It gets its
						// dates only after every date under it has parsed.
						cityList.add(city);
						
						WebJsonArray datesObjArray = cityObj.getJSONArray("show_dates");
						
						
						// Reassigns the static field for each city. After a full parse it still
						// refers to the date list of the last city of the last movie.
						datesList=new ArrayList<ShowDate>();
						for (int v = 0; v < datesObjArray.length(); v++) {

							WebJsonObject datesObj = datesObjArray.getJSONObject(v);

							ShowDate date = new ShowDate();

							date.setdate(datesObj.getString("date"));
							
							// Logs every show date under the tag "datesObj", once per date per
							// city per movie.
							Log.i("datesObj", ""+datesObj.getString("date"));
							
							datesList.add(date);
							
							
							WebJsonArray cinemasObjArray = datesObj.getJSONArray("cinemas");
							ArrayList<ShowCinema>cinemaList;
							// A fresh list per date, so cinemas from one date are not shared with
							// another.
							cinemaList=new ArrayList<ShowCinema>();
						
							
							for (int q = 0; q < cinemasObjArray.length(); q++) {

								WebJsonObject cinemaObj = cinemasObjArray.getJSONObject(q);

								ShowCinema cinema = new ShowCinema();

								cinema.setCinemaId(cinemaObj.getString("cinema_id"));
								cinema.setCinemaName(cinemaObj.getString("cinema_name"));
								// The cinema's distance is kept as the reply's "dist_cinema"
								// string.
								cinema.setCinemadistance(cinemaObj.getString("dist_cinema"));

								cinemaList.add(cinema);
								
								WebJsonArray showsObjArray = cinemaObj.getJSONArray("shows");
								ArrayList<DataShow>showList;
								
								// A fresh list per cinema. Each show object is shared between this
								// list and houseFullFlags.
								showList=new ArrayList<DataShow>();
								for (int n = 0; n < showsObjArray.length(); n++) {

									WebJsonObject showObj = showsObjArray.getJSONObject(n);

									DataShow show = new DataShow();

									show.setCityId(showObj.getString("city_id"));
									show.setCityName(showObj.getString("city_name"));
									show.setShowId(showObj.getString("show_id"));
									// The house-full flag stays the reply's string; no boolean
									// conversion is done here.
									show.setHouseFull(showObj.getString("house_full"));
									// The key is read exactly as spelled, "show_cenima_id".
									show.setShowCinemaId(showObj.getString("show_cenima_id"));
									show.setCinemaName(showObj.getString("cinema_name"));
									show.setHallId(showObj.getString("hall_id"));
									show.setHallName(showObj.getString("hall_name"));
									show.setShowDate(showObj.getString("show_date"));
									show.setShowTime(showObj.getString("show_time"));
									show.setTicketPrice(showObj.getString("ticket_price"));
									// Every show is also added to the static houseFullFlags list.
									houseFullFlags.add(show);

									showList.add(show);
									

								}
								cinema.setShowsList(showList);
								// The cinema reaches the manager after its shows are set, so the
								// manager's cinema list follows the order in which cinemas finish,
								// depth-first.
								ApplicationSuper.getDataManager().addCinema(cinema);
							}
							date.setCinemas(cinemaList);
							// The date is added only after its cinemas are attached.
							ApplicationSuper.getDataManager().adddate(date);

						}
						
						
						
						city.setDates(datesList);
						// setDates receives the static datesList, which still holds this city's
						// dates because the next city has not yet reassigned it.
						ApplicationSuper.getDataManager().addcity(city);
						
						
						
					}
					
					
					

					movie.setCities(cityList);
					// The movie reaches the manager last, after all its cities, dates, cinemas and
					// shows.
					ApplicationSuper.getDataManager().addMovie(movie);
					
					
				}
				
				ApplicationSuper.getSharedPrefrence().setLogAlternative(act,movieCountLog);

				// The movie, upcoming-movie and movie-banner lists are stored only after every
				// movie has parsed.
				ApplicationSuper.getSharedPrefrence().storeMovieList(act, ApplicationSuper.getDataManager().getMoviesList());
				ApplicationSuper.getSharedPrefrence().storeUpcomingMovieList(act, ApplicationSuper.getDataManager().getUpcomingMoviesList());
				ApplicationSuper.getSharedPrefrence().storeMoviesBannerList(act, ApplicationSuper.getDataManager().getMoviesBannerList());

				// The same length test as above decides whether the event banners are saved. An
				// empty event array leaves the stored event banners unchanged.
				if (eventBannerObjArray.length()>0){
					ApplicationSuper.getSharedPrefrence().storeEventBannerList(act, ApplicationSuper.getDataManager().getEventBannerList());

				}

			} catch (Exception e) {

				e.printStackTrace();
				// Marks the log with "exception", replacing the earlier marker, so the stored
				// movie lists from the last good parse remain.
				ApplicationSuper.getSharedPrefrence().setLogAlternative(act,"exception");
			}

		
	}
	
	
	/**
	 * When directJsonObject is false the user fields sit under "user_data"; when true they sit
	 * directly in jObj. Any failure is swallowed without a log.
	 */
	public static void parseUserData(Activity act, WebJsonObject jObj, boolean directJsonObject) {

		try {			
			if(!directJsonObject) {
				
				// The toString round trip turns the nested JSONObject into a WebJsonObject, so the
				// reads below use the wrapper's getString.
				jObj = new WebJsonObject(jObj.getJSONObject("user_data").toString());
			}
			
			DataUser user = new DataUser();
			user.setUserEmail(jObj.getString("email"));
			user.setUserId(jObj.getString("user_id"));
			user.setUserName(jObj.getString("firstname"));
			user.setUserPoints(jObj.getString("points"));
              //setting the name also in sharedprefrences
            ManagerPreferences.saveString(act,"name",user.getUserName());
			
			ApplicationSuper.getSharedPrefrence().setDataUser(act, user);
			
			
			
		} catch (Exception ignored) {
			
		}
	}
	
	
	/**
	 * Every perk goes into the full list. A perk also goes into the claim lists when the stored
	 * user's points reach its cost.
	 */
	public static void parsePerkData(Activity act, WebJsonObject jObj) {

		try {			
			
			// Only the in-memory perk list is cleared here. The preference lists are appended to
			// one perk at a time below.
			ApplicationSuper.getDataManager().getPerksList().clear();
			
			WebJsonArray perksObjArray = jObj.getJSONArray("ARRAY_RESPONSE");
			
			int perksArrayLenght = perksObjArray.length();

			// The user's points are parsed once, from the stored user. A missing user or a value
			// such as "1,500" throws, ends the method silently and leaves the perk list empty.
			int currentPerkPoints, userPoints = Integer.parseInt(
					ApplicationSuper.getSharedPrefrence().getDataUser(act).getUserPoints());
			
			for (int i = 0; i < perksArrayLenght; i++) {

				WebJsonObject perksObj = perksObjArray.getJSONObject(i);

				DataPerks perk = new DataPerks();

				perk.setAddDate(perksObj.getString("adddate"));
				perk.setPerkId(perksObj.getString("perk_id"));
				perk.setPerkImage(perksObj.getString("img"));
				perk.setPerkName(perksObj.getString("name"));
				perk.setPerkPoints(perksObj.getString("points"));
				perk.setPerkStatus(perksObj.getString("status"));
				
				// A non-numeric perk cost throws here, ending the loop after the perks already
				// added.
				currentPerkPoints = Integer.parseInt(perk.getPerkPoints());
				
				// Equal points suffice: with 500 points a 500-point perk is claimable and a
				// 501-point perk is not.
				if(userPoints >= currentPerkPoints) {
					
					ApplicationSuper.getDataManager().addClaimPerk(perk);
					ApplicationSuper.getSharedPrefrence().addToClaimPerksList(act, perk);
				}

				ApplicationSuper.getDataManager().addPerk(perk);
				// Added after the claim check, so a claimable perk sits in both the claim lists
				// and the full lists.
				ApplicationSuper.getSharedPrefrence().addToPerkList(act, perk);
			}

		} catch (Exception ignored) {
		}
	}
	
	
	public static void parseTransportServicesData(Activity act, WebJsonObject jObj) {

		try {			
			
			// Clears the bus list before reading, so after a failure the in-memory list holds only
			// the buses parsed before the error.
			ApplicationSuper.getDataManager().clearBusesList();
			
			WebJsonArray busesObjArray = jObj.getJSONArray("ARRAY_RESPONSE");
			
			int busesArrayLenght = busesObjArray.length();
			
			for (int i = 0; i < busesArrayLenght; i++) {

				WebJsonObject busObj = busesObjArray.getJSONObject(i);

				DataBus bus = new DataBus();

				bus.setBusId(busObj.getString("service_id"));
				bus.setFlexiFare(busObj.getString("flexifare"));
				bus.setBusName(busObj.getString("service_name"));
				bus.setCod(busObj.getString("cod"));

				// A reply without "img" gives the bus an empty string instead of reading the key.
				if(busObj.has("img"))
					bus.setImg(busObj.getString("img"));
				else
					bus.setImg("");

				ApplicationSuper.getDataManager().addBus(bus);
			}
			
			// Saved only after every bus has parsed; on failure the stored list keeps its earlier
			// contents and the error is logged under "Error".
			ApplicationSuper.getSharedPrefrence().storeBusList(act, ApplicationSuper.getDataManager().getBusesList());


		} catch (Exception e) {
		    Log.d("Error",e.toString());
		}
	}


	public static void parseDepartureCitiesData(Activity act, WebJsonObject jObj) {

		try {			
			
			// Departure cities come from the "origin_city_id" and "origin_city_name" keys of the
			// same "ARRAY_RESPONSE" shape the bus list uses.
			ApplicationSuper.getDataManager().getBusDepartureCitiesList().clear();
			
			WebJsonArray buscitiesObjArray = jObj.getJSONArray("ARRAY_RESPONSE");
			
			int buscitiesArrayLenght = buscitiesObjArray.length();
			
			ArrayList<DataBusCity>busCitiesList = new ArrayList<DataBusCity>();
			
			for (int i = 0; i < buscitiesArrayLenght; i++) {

				WebJsonObject busCityObj = buscitiesObjArray.getJSONObject(i);

				DataBusCity busCity = new DataBusCity();

				busCity.setCityId(busCityObj.getString("origin_city_id"));
				busCity.setCityName(busCityObj.getString("origin_city_name"));

				ApplicationSuper.getDataManager().addDepartureCity(busCity);
				
			}
			
			// Stored only when every city has parsed, from the manager's list rather than a local
			// one.
			ApplicationSuper.getSharedPrefrence().storeBusDepartureCityList(act, ApplicationSuper.getDataManager().getBusDepartureCitiesList());


		} catch (Exception e) {
           Log.d("Exception",e.toString());
		}
	}

	/**
	 * The mirror of parseDepartureCitiesData, reading the "destination_city_id" and
	 * "destination_city_name" keys into the arrival list.
	 */
	public static void parseArrivalCitiesData(Activity act, WebJsonObject jObj) {

		try {			
			
			ApplicationSuper.getDataManager().getBusArrivalCitiesList().clear();
			
			WebJsonArray buscitiesObjArray = jObj.getJSONArray("ARRAY_RESPONSE");
			
			int buscitiesArrayLenght = buscitiesObjArray.length();
			
			ArrayList<DataBusCity>busCitiesList = new ArrayList<DataBusCity>();
			
			for (int i = 0; i < buscitiesArrayLenght; i++) {

				WebJsonObject busCityObj = buscitiesObjArray.getJSONObject(i);

				DataBusCity busCity = new DataBusCity();

				busCity.setCityId(busCityObj.getString("destination_city_id"));
				busCity.setCityName(busCityObj.getString("destination_city_name"));

				ApplicationSuper.getDataManager().addArrivalCity(busCity);
				
			}
			
			// Stored only when every arrival city has parsed; otherwise the exception is logged
			// and the saved list is left as it was.
			ApplicationSuper.getSharedPrefrence().storeBusArrivalCityList(act, ApplicationSuper.getDataManager().getBusArrivalCitiesList());


		} catch (Exception e) {
           Log.d("Exception",e.toString());
		}
	}

	/**
	 * Public and static, so callers read the timings from the latest parseBusTimingData call here
	 * as well as from the manager.
	 */
	public static ArrayList<DataBusTiming> busTimingList = new ArrayList<DataBusTiming>();

	/**
	 * Each timing is written both to busTimingList and to the manager. Facilities are parsed only
	 * from the last timing in the reply.
	 */
	public static void parseBusTimingData(Activity act, WebJsonObject jObj) {

		try {


			WebJsonArray busTimingsObjArray = jObj.getJSONArray("times");
			
			int busTimingsArrayLength = busTimingsObjArray.length();
			
			// Replaced before the loop, so after a mid-list failure it holds only the entries
			// parsed before the error. The data manager's timings and facilities start anew too.
			busTimingList = new ArrayList<DataBusTiming>();
			ApplicationSuper.getDataManager().getBusTimingsList().clear();
			ApplicationSuper.getDataManager().getFacilitiesList().clear();
			
			for (int i = 0; i < busTimingsArrayLength; i++) {

				WebJsonObject busTimingObj = busTimingsObjArray.getJSONObject(i);

				DataBusTiming busTime = new DataBusTiming();

				busTime.setBusFare(busTimingObj.getString("fare"));
				busTime.setBusTime(busTimingObj.getString("time"));
				// The departure time starts as "time" for every service, so the else branch below
				// keeps it. parseReturnBusTimingData clears it there instead.
				busTime.setDeptime(busTimingObj.getString("time"));
				busTime.setTimeId(busTimingObj.getString("time_id"));
				busTime.setSeats(busTimingObj.getString("seats"));
				// Comparing from the literal side means a null service_id takes the else branch
				// instead of throwing. Only services "100" and "10" carry schedule, route and
				// arrival values.
				if("100".equals(busTimingObj.getString("service_id")) || "10".equals(busTimingObj.getString("service_id"))){
					busTime.setScheduleid(busTimingObj.getString("schedule_id"));
					busTime.setRouteid(busTimingObj.getString("route_id"));
					busTime.setArrtime(busTimingObj.getString("arrtime"));
					busTime.setDeptime(busTimingObj.getString("time"));

				}else{

					// Other services get empty strings for these three fields, so they are never
					// left unset.
					busTime.setScheduleid("");
					busTime.setRouteid("");
					busTime.setArrtime("");
				}
				busTimingList.add(busTime);

				ApplicationSuper.getDataManager().addBusTimings(busTime);

				// The facilities array is fetched for every timing, though only the last timing's
				// entries are read.
				WebJsonArray facilitiesArray = busTimingObj.getJSONArray("facilities");

				int facilitiesLength = facilitiesArray.length();


				ArrayList<FacilitiesData> facilities;

				facilities = new ArrayList<FacilitiesData>();
				
				// With three timings only index 2 has its facilities parsed and set; timings 0 and
				// 1 never get setFacilities called. Facility ids go through Integer.parseInt, so a
				// non-numeric id ends the parse.
				if(i == busTimingsArrayLength - 1){
				for (int j = 0; j < facilitiesLength; j++) {

					WebJsonObject facilitiesObj = facilitiesArray.getJSONObject(j);

					FacilitiesData facility = new FacilitiesData();
					facility.setId(Integer.parseInt(facilitiesObj.getString("id")));
					facility.setname(facilitiesObj.getString("name"));
					facility.setImage(facilitiesObj.getString("img"));
					facilities.add(facility);
					ApplicationSuper.getDataManager().addfacilities(facility);



				}

				busTime.setFacilities(facilities);}


			}

			ApplicationSuper.getDataManager().setFacilitiesList(null);
			// Saved after the loop, so a failure before this point skips the save and the empty
			// catch leaves no trace.
			ApplicationSuper.getSharedPrefrence().storefacilitiesList(act, ApplicationSuper.getDataManager().getFacilitiesList());

		} catch (Exception e) {
          
		}
	}
	/**
	 * Written by parseMovies as the date list of the city being parsed; it is not cleared between
	 * calls.
	 */
	public static ArrayList<ShowDate> datesList;

	/**
	 * Parses the same "times" shape as parseBusTimingData but returns the timings instead of
	 * keeping them in busTimingList or the manager's timing list. Facilities from the last timing
	 * still go into the manager.
	 */
	public static ArrayList<DataBusTiming> parseReturnBusTimingData(Activity act, WebJsonObject jObj) {


		// Created before the try and returned after it, so the caller always gets a list, never
		// null. It holds the timings parsed before any error, possibly none.
		ArrayList<DataBusTiming> returnBusTimingList = new ArrayList<DataBusTiming>();
		try {

			WebJsonArray busTimingsObjArray = jObj.getJSONArray("times");
			
			int busTimingsArrayLength = busTimingsObjArray.length();
			
			for (int i = 0; i < busTimingsArrayLength; i++) {

				WebJsonObject busTimingObj = busTimingsObjArray.getJSONObject(i);

				DataBusTiming busTime = new DataBusTiming();

				busTime.setBusFare(busTimingObj.getString("fare"));
				busTime.setBusTime(busTimingObj.getString("time"));
				busTime.setDeptime(busTimingObj.getString("time"));
				busTime.setTimeId(busTimingObj.getString("time_id"));
				busTime.setSeats(busTimingObj.getString("seats"));
				if("100".equals(busTimingObj.getString("service_id")) || "10".equals(busTimingObj.getString("service_id"))){
					busTime.setScheduleid(busTimingObj.getString("schedule_id"));
					busTime.setRouteid(busTimingObj.getString("route_id"));
					busTime.setArrtime(busTimingObj.getString("arrtime"));
					busTime.setDeptime(busTimingObj.getString("time"));
				}else{

					busTime.setScheduleid("");
					busTime.setRouteid("");
					busTime.setArrtime("");
					// Unlike the outbound parser, services other than "100" and "10" end with an
					// empty departure time here.
					busTime.setDeptime("");
				}
				returnBusTimingList.add(busTime);


				WebJsonArray facilitiesArray = busTimingObj.getJSONArray("facilities");

				int facilitiesLength = facilitiesArray.length();


				ArrayList<FacilitiesData> facilities=new ArrayList<FacilitiesData>();

			
		
				// As in the outbound parser, only the last timing's facilities are read and
				// attached; the other timings get no facilities set.
				if(i == busTimingsArrayLength - 1){
					for (int j = 0; j < facilitiesLength; j++) {

						WebJsonObject facilitiesObj = facilitiesArray.getJSONObject(j);

						FacilitiesData facility = new FacilitiesData();
						facility.setId(Integer.parseInt(facilitiesObj.getString("id")));
						facility.setname(facilitiesObj.getString("name"));
						facility.setImage(facilitiesObj.getString("img"));
						facilities.add(facility);
						ApplicationSuper.getDataManager().addfacilities(facility);



					}
					busTime.setFacilities(facilities);}
			}

			ApplicationSuper.getDataManager().setFacilitiesList(null);
			// Reached only when every timing parsed; on failure the facilities are not saved, yet
			// the partial list is still returned.
			ApplicationSuper.getSharedPrefrence().storefacilitiesList(act, ApplicationSuper.getDataManager().getFacilitiesList());

		} catch (Exception e) {
		
		}

		return returnBusTimingList;
	}
	
	
	/**
	 * Fills the ticketed and free event lists from "events" and "free_events" and stores the
	 * ticketed list. Both lists are cleared first, so a failure leaves only the events parsed
	 * before it.
	 */
	public static void parseEvents(Activity act, WebJsonObject jObj) {
		
		try {
			
			ApplicationSuper.getDataManager().clearTicketedEventsList();
			ApplicationSuper.getDataManager().clearFreeEventsList();

            // The "careem" flag is read and saved before any event, so it is kept even when the
            // event parse fails later.
            ApplicationSuper.getSharedPrefrence().setEventCareemCheck(act,jObj.getString("careem"));
			WebJsonArray ticketedEventsObjArray = jObj.getJSONArray("events");
			
			ArrayList<DataEventCity>cityList=new ArrayList<DataEventCity>();
			
			for (int i = 0; i < ticketedEventsObjArray.length(); i++) {

				WebJsonObject ticketedEventObj = ticketedEventsObjArray.getJSONObject(i);

				DataEvent ticketedEvent = new DataEvent();

				ticketedEvent.setEventId(ticketedEventObj.getString("event_id"));
				ticketedEvent.setTitle(ticketedEventObj.getString("title"));
				ticketedEvent.setDuration(ticketedEventObj.getString("duration"));
				ticketedEvent.setNote(ticketedEventObj.getString("note"));
				ticketedEvent.setVenue(ticketedEventObj.getString("venue"));
				ticketedEvent.setDetail(ticketedEventObj.getString("detail"));
				// The raw "prices" array is handed over as it is, then read again into typed
				// ticket objects just below.
				ticketedEvent.setTicketPrice(ticketedEventObj.getJSONArray("prices"));
				
				ticketedEvent.setTicketDiscount(ticketedEventObj.getString("ticket_discount"));
				ticketedEvent.setHandlingCharges(ticketedEventObj.getString("handling_charges"));
				ticketedEvent.setThumbnail(ticketedEventObj.getString("thumb"));
				ticketedEvent.setBanner(ticketedEventObj.getString("banner"));
				ticketedEvent.setBackground(ticketedEventObj.getString("background_img"));
                //get tickets array..
                WebJsonArray ticketsArray=ticketedEventObj.getJSONArray("prices");
                ArrayList<DataEventTicket> ticketArrayList=new ArrayList<>();
                for(int j=0;j<ticketsArray.length();j++){
                    DataEventTicket eventTicket=new DataEventTicket();
                    // This is a plain JSONObject, so each ticket needs its "inclusive" key:
                    // org.json throws on a missing key, ending the whole events parse.
                    JSONObject ticketObject=ticketsArray.getJSONObject(j);
                    // The ticket id is its index in this event's prices array, so ids restart at 0
                    // for every event.
                    eventTicket.setId(j);
                    eventTicket.setInclusive(ticketObject.getString("inclusive"));

                    // A missing, JSON-null or empty value falls back to the default.
                    // {"price":"1500","inclusive":"yes"} gives type "", price "1500" and discount
                    // "0".
                    if(ticketObject.has("price_type") && !ticketObject.isNull("price_type") && ticketObject.getString("price_type").length()>0){
                        eventTicket.setTicketType(ticketObject.getString("price_type"));
                    }
                    else{

                        eventTicket.setTicketType("");
                    }

                    // The isNull test sends a JSON null to the "0" default before getString is
                    // ever called on it.
                    if(ticketObject.has("price") && !ticketObject.isNull("price") && ticketObject.getString("price").length()>0){
                        eventTicket.setTicketPrice(ticketObject.getString("price"));
                    }
                    else{

                        eventTicket.setTicketPrice("0");
                    }

                    if(ticketObject.has("discount") && !ticketObject.isNull("discount") && ticketObject.getString("discount").length()>0){
                        eventTicket.setTicketDiscount(ticketObject.getString("discount"));
                    }

                    else{

                        eventTicket.setTicketDiscount("0");

                    }
                    ticketArrayList.add(eventTicket);
                }
                ticketedEvent.setTicketList(ticketArrayList);

				WebJsonArray eventDatesArray = ticketedEventObj.getJSONArray("event_dates");
				
				int eventDatesLength = eventDatesArray.length();
				
				ArrayList<String> eventDates;
				eventDates = new ArrayList<String>();
				
				for (int j = 0; j < eventDatesLength; j++) {
					
					// Dates stay as the reply's strings, in reply order.
					eventDates.add(eventDatesArray.getString(j));
				}
				
				ticketedEvent.setEventDatesList(eventDates);

				WebJsonArray cityObjArray = ticketedEventObj.getJSONArray("cities");
				
				int citiesArrayLenght = cityObjArray.length();
				
				// A fresh city list per event, so cities from one event never appear under
				// another.
				cityList = new ArrayList<DataEventCity>();
				
				for (int j = 0; j < citiesArrayLenght; j++) {

					WebJsonObject cityObj = cityObjArray.getJSONObject(j);

					DataEventCity city = new DataEventCity();

					city.setCityId(cityObj.getString("id"));
					city.setCityName(cityObj.getString("name"));

					cityList.add(city);
					
				}

				// This second pass over "prices" reads "price" and "price_type" again. A ticket
				// missing either gets null here (WebJsonObject.getString), so it does not abort
				// the event parse.
				WebJsonArray priceObjArray = ticketedEventObj.getJSONArray("prices");

				int pricesArrayLenght = priceObjArray.length();

				ArrayList<DateEventPrice> prices;
				prices = new ArrayList<DateEventPrice>();

				for (int j = 0; j < pricesArrayLenght; j++) {

					WebJsonObject priceObj = priceObjArray.getJSONObject(j);

					DateEventPrice price = new DateEventPrice();

					price.setprice(priceObj.getString("price"));
					price.setpricetype(priceObj.getString("price_type"));
					prices.add(price);

				}

				ticketedEvent.setEventCitiesList(cityList);
				
				// The event reaches the manager only after its tickets, dates and cities are set.
				ApplicationSuper.getDataManager().addTicketedEvent(ticketedEvent);
			}
			
			
			// Free events go through the same steps without tickets. Their price is fixed at "0",
			// and no banner or background is read.
			WebJsonArray freeEventsObjArray = jObj.getJSONArray("free_events");
			
			ArrayList<DataEventCity>freeEventCityList=new ArrayList<DataEventCity>();
			
			for (int k = 0; k < freeEventsObjArray.length(); k++) {

				WebJsonObject freeEventObj = freeEventsObjArray.getJSONObject(k);

				DataFreeEvent freeEvent = new DataFreeEvent();

				freeEvent.setEventId(freeEventObj.getString("event_id"));
				freeEvent.setTitle(freeEventObj.getString("title"));
				freeEvent.setCode(freeEventObj.getString("code"));
				freeEvent.setDuration(freeEventObj.getString("duration"));
				freeEvent.setNote(freeEventObj.getString("note"));
				freeEvent.setVenue(freeEventObj.getString("venue"));
				freeEvent.setDetail(freeEventObj.getString("detail"));
				freeEvent.setTicketPrice("0");
				freeEvent.setTicketDiscount(freeEventObj.getString("ticket_discount"));
				freeEvent.setHandlingCharges(freeEventObj.getString("handling_charges"));
				freeEvent.setThumbnail(freeEventObj.getString("thumb"));

				WebJsonArray eventDatesArray = freeEventObj.getJSONArray("event_dates");
				
				int eventDatesLength = eventDatesArray.length();
				
				ArrayList<String> eventDates;
				eventDates = new ArrayList<String>();
				
				for (int m = 0; m < eventDatesLength; m++) {
					
					eventDates.add(eventDatesArray.getString(m));
				}
				
				freeEvent.setEventDatesList(eventDates);

				WebJsonArray cityObjArray = freeEventObj.getJSONArray("cities");
				
				int citiesArrayLenght = cityObjArray.length();
				
				// A fresh city list per free event, replacing the empty one made before the loop.
				freeEventCityList = new ArrayList<DataEventCity>();
				
				for (int j = 0; j < citiesArrayLenght; j++) {

					WebJsonObject cityObj = cityObjArray.getJSONObject(j);

					DataEventCity city = new DataEventCity();

					city.setCityId(cityObj.getString("id"));
					city.setCityName(cityObj.getString("name"));

					freeEventCityList.add(city);
					
				}

				freeEvent.setEventCitiesList(freeEventCityList);
				ApplicationSuper.getDataManager().addFreeEvent(freeEvent);
			}
			
			// Only the ticketed events are saved; free events live only in the manager. Nothing is
			// saved if any free event fails to parse.
			ApplicationSuper.getSharedPrefrence().storeTicketedEventList(act, ApplicationSuper.getDataManager().getTicketedEventsList());

		} catch (Exception ignored) {
		
		}
		
		
	}


	/**
	 * Returns null when the estimate cannot be read or is null. Surge data is optional: a failure
	 * inside it is only printed, and the estimate is still returned without surge fields.
	 */
	public static DataCareemEstimate parseCareemEstimate(Activity act, WebJsonObject jobj){
        DataCareemEstimate dataCareemEstimate;
        String estimate;
        try{
            dataCareemEstimate=new DataCareemEstimate();
            // A failure here lands in the outer catch and returns null before any surge data is
            // tried.
            estimate=jobj.getString("estimate");
            dataCareemEstimate.setEstimate(estimate);
            // The inner try keeps a missing or malformed surge model from discarding an estimate
            // that was already read.
            try {
                if (jobj.getJSONObject("surge_model") != null) {
                    String surgeToken = jobj.getJSONObject("surge_model").getString("token");
                    // getInt keeps only the integer part of a numeric value, so a multiplier of
                    // 1.5 is stored as 1.
                    int surg_multiplier = jobj.getJSONObject("surge_model").getInt("surge_multiplier");
                    int exptime = jobj.getJSONObject("surge_model").getInt("expiry_in_minutes");
                    dataCareemEstimate.setExpiryMinutes(exptime);
                    dataCareemEstimate.setSurgeMltiplier(surg_multiplier);
                    dataCareemEstimate.setToken(surgeToken);

                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        catch(Exception e){
            return null;
        }

        // The object is built before this check, yet a null estimate still makes the method return
        // null, so callers only test for null.
        if(estimate!=null){
            return dataCareemEstimate;
        }
        else{

            return null;
        }
    }
	
	
}
