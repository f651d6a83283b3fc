/*
 * Drives a cascading bus search form: four spinners choose a service, a departure city, an arrival
 * city and a date, and every pick is written into the static selectedBusServiceDataMB. Each
 * listener stores its pick, rebuilds the next spinner's adapter from that shared state, and may
 * start a WebTask. The WebTask fetches departure cities, arrival cities or timings, and its parser
 * fills ApplicationSuper's data manager before the adapter is rebuilt on the UI thread. The
 * continue button checks the selection, sends it as JSON to ActivityBusDetail, and any result
 * coming back resets the form through onActivityResult.
 */
package com.welvivik.bilalbooking.fragments.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityBusDetail;
import com.welvivik.bilalbooking.activities.ActivityMain;
import com.welvivik.bilalbooking.activities.ActivitySuper;
import com.welvivik.bilalbooking.data.DataBus;
import com.welvivik.bilalbooking.data.DataBusCity;
import com.welvivik.bilalbooking.data.DataBusTiming;
import com.welvivik.bilalbooking.data.DataSelectedBusService;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.welvivik.bilalbooking.utils.CustomUtils;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebParserFactory;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;

public class FragmentMainBuses extends FragmentSuper {

	/**
	 * Holds the same getActivity() object as activity under a narrower type, so the cast in
	 * onCreateView throws ClassCastException if the host is not an ActivityMain.
	 */
	ActivityMain parentActivity;
	ActivitySuper activity;
	/**
	 * Static, so one selection is shared by every instance of this fragment and outlives view
	 * recreation. All listeners write into it, the list builders read it to decide which entries
	 * appear, and Gson serializes the whole object for the detail screen.
	 */
	public static DataSelectedBusService selectedBusServiceDataMB = new DataSelectedBusService();
	Button cont;
	Spinner spinnerBusService;
	Spinner spinnerDepartureCity;
	Spinner spinnerArrivalCity;
	Spinner spinnerDate;

	ArrayAdapter<String> adapterDepartureCity;
	ArrayAdapter<String> adapterArrivalCity;
	ArrayAdapter<String> adapterBusService;
	ArrayAdapter<String> adapterDepartureDate;

	private GridLayoutManager layoutManager;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RelativeLayout mMainLayout, mAnimationsLayout;
	NestedScrollView nestedScrollView;
	/**
	 * Holds the dialog of the latest service or departure-city load, and the callbacks of that
	 * load dismiss whatever this field refers to when they run.
	 */
	ProgressDialog progressDialog;

	TextView detail;

	/**
	 * Ignores requestCode, resultCode and data. Any result, including the one for request 33 from
	 * the continue button, re-runs the service selection at position 0, which clears the stored
	 * selection and reloads departure cities so the form starts over.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		onBusServiceSelected(0, "Bilal Travels");
	}

	/**
	 * Looks up the DataBus by its display name, then replaces the selection with that service's
	 * name, id, cod and spinner position. It rebuilds the departure list at once from the cities
	 * already held, then rebuilds it again when the server's cities for this service have been
	 * parsed.
	 */
	private void onBusServiceSelected(int position, String selectedItem) {

		DataBus busService = ApplicationSuper.getDataManager().getBusByName(
				selectedItem);
		Log.d("Selected Bus", busService.getBusName() + " "
				+ busService.getBusId() + " " + busService.getCod());

		selectedBusServiceDataMB.nullify();
		selectedBusServiceDataMB.setBusServiceName(busService.getBusName());
		selectedBusServiceDataMB.setBusServiceId(busService.getBusId());
		selectedBusServiceDataMB.setBusServicecod(busService.getCod());
		selectedBusServiceDataMB.setBusServiceNamePos(position);

		detail.setVisibility(View.GONE);
		swipeRefreshLayout.setVisibility(View.GONE);

		// A fresh adapter puts the departure spinner back on its prompt entry, using whatever
		// departure cities the data manager still holds from an earlier load.
		refreshDepartureCityAdapter();
		// The single-entry list from busServicesList always gives position 0 here, so no dialog
		// opens in that case. The callbacks below therefore check progressDialog for null before
		// dismissing it.
		if (position != 0) {
			progressDialog = new ProgressDialog(parentActivity);
			progressDialog.setMessage("Loading..");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		// Activity.runOnUiThread runs the Runnable immediately when called on the UI thread, so
		// here the task is built and started without delay.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// For a service id of 7 this gives "&service_id=7", which WebTaskFactory uses for
				// the departure-cities request.
				String url_param = "&service_id="
						+ selectedBusServiceDataMB.getBusServiceId();
				WebTask task = WebTaskFactory.getBusDepartureCities(activity,
						new WebTask.WebTaskListener() {
							@Override
							public void onResult(WebJsonObject jsonObject) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								WebParserFactory.parseDepartureCitiesData(activity,
										jsonObject);
								reloadAdapter();
							}

							@Override
							public void onCancelled() {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}

							@Override
							public void onError(String errorMsg) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}, url_param);
				task.disableProgressDialog();
				task.execute("");
			}
		});
	}

	/**
	 * Posts the rebuild to the UI thread, so the spinner is touched there whatever thread delivers
	 * onResult.
	 */
	private void reloadAdapter() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshDepartureCityAdapter();
			}
		});
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_buses_list,
				container, false);

		activity = (ActivitySuper) getActivity();
		parentActivity = (ActivityMain) getActivity();
		spinnerBusService = view.findViewById(R.id.spinner_bus_service);
		// A non-empty cached bus list skips the network request and stands in for the fetched
		// one. A null or empty cache falls through to the fetch.
		if (ApplicationSuper.getSharedPrefrence().loadBusList(activity) != null
				&& ApplicationSuper.getSharedPrefrence().loadBusList(activity)
						.size() != 0) {
			// Seeds the data manager with the cached list, so getBusByName can resolve the
			// spinner's name without a fetch.
			ApplicationSuper.getDataManager().setBusesList(ApplicationSuper.getSharedPrefrence().loadBusList(activity));
			refreshBusServiceAdapter();
		} else {
			// Fetches transport services, which the parser stores in the data manager.
			// busServicesList does not read that data, so the fetch only affects the name lookups
			// in onBusServiceSelected.
			final WebTask task = WebTaskFactory.getTransportServices(activity,
					new WebTask.WebTaskListener() {
				@Override
				public void onResult(WebJsonObject jsonObject) {
					WebParserFactory.parseTransportServicesData(activity, jsonObject);
					reloadAdapter();
				}

				void reloadAdapter() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshBusServiceAdapter();
						}
					});
				}

				// Cancel and error are ignored, so the service spinner stays without an adapter
				// until another path calls refreshBusServiceAdapter.
				@Override
				public void onCancelled() {

				}

				@Override
				public void onError(String errorMsg) {
				}
			});
			task.disableProgressDialog();
			task.execute("");
		}

		swipeRefreshLayout = view
				.findViewById(R.id.swipe_refresh_layout);

		detail = view.findViewById(R.id.detail_view);


		cont = view.findViewById(R.id.continue_btn);
		
		cont.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the timing list that WebParserFactory keeps in a static field. When it is
				// empty, "Timing not Available" is shown and the field checks are never reached.
				if(WebParserFactory.busTimingList.size() > 0) {
				
				// Every field must be non-empty before leaving: service id, service name, both
				// city names and the date.
				if (selectedBusServiceDataMB.getBusServiceId() == null || selectedBusServiceDataMB.getBusServiceId().length() <= 0
						|| TextUtils.isEmpty(selectedBusServiceDataMB.getArrivalCity())
						|| TextUtils.isEmpty(selectedBusServiceDataMB.getDepartureCity())
						|| TextUtils.isEmpty(selectedBusServiceDataMB.getBusServiceName())
						|| TextUtils.isEmpty(selectedBusServiceDataMB.getDepartureDate())) {
					
					Toast.makeText(activity, "All Fields Required", Toast.LENGTH_SHORT).show();
					
				}
				else {
				String busServiceId = selectedBusServiceDataMB.getBusServiceId();
				// The entire selection travels as JSON under "item_json", and the service id is
				// also sent on its own under "busId".
				String itemDataJson = new Gson()
						.toJson(selectedBusServiceDataMB);
				Intent currentIntent = new Intent(activity,
						ActivityBusDetail.class);
				currentIntent.putExtra("item_json", itemDataJson);
				currentIntent.putExtra("busId", busServiceId);
				// Request code 33 is not checked when the result arrives. onActivityResult treats
				// every result the same way.
				startActivityForResult(currentIntent, 33);

				// Rebuilds all four adapters from the current selection, so each spinner is given
				// a new adapter right after the detail screen is launched.
				refreshArrivalCityAdapter();
				refreshDepartureCityAdapter();
				refreshBusServiceAdapter();
				refreshDepartureDateAdapter();
				
			}
				
				}
				else {
					Toast.makeText(activity,
							"Timing not Available",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		spinnerDepartureCity = view.findViewById(R.id.spinner_bus_departure_city);
		spinnerArrivalCity = view.findViewById(R.id.spinner_bus_arrival_city);
		spinnerDate = view.findViewById(R.id.spinner_bus_departure_date);

		spinnerBusService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// busServicesList holds one name, so position is 0 and the name is the hard-coded
				// service, which onBusServiceSelected resolves through the data manager.
				String selectedItem = adapterBusService.getItem(position);
				onBusServiceSelected(position, selectedItem);
			}

			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		spinnerDepartureCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Arrival is cleared first, so the arrival list built below never keeps a city
				// chosen for a different departure.
				nullifyArrival();
				// Position 0 is the "Select Departure City" prompt, and city i of the data
				// manager's list sits at position i+1. A real city is stored only once a service
				// id exists.
				if (position != 0 && selectedBusServiceDataMB.getBusServiceId() != null) {
					String selectedItem = adapterDepartureCity.getItem(position);
					DataBusCity departureCity = ApplicationSuper.getDataManager().getBusDepartureCityByName(selectedItem);
					Log.d("Selected Depart City", departureCity.getCityName() + " " + departureCity.getCityId());

					selectedBusServiceDataMB.setDepartureCity(departureCity.getCityName());
					selectedBusServiceDataMB.setDepartureCityId(departureCity.getCityId());
					selectedBusServiceDataMB.setDepartureCityPos(position);

				} else if (position == 0) {
					selectedBusServiceDataMB.setDepartureCityPos(0);
				}
				// Rebuilt now from the previously loaded arrival cities, minus the new departure,
				// and rebuilt again after the fetch below returns.
				refreshArrivalCityAdapter();
				if (position != 0 && selectedBusServiceDataMB.getBusServiceId() != null) {
					progressDialog = new ProgressDialog(parentActivity);
					progressDialog.setMessage("Loading..");
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(true);
					progressDialog.show();

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With service 7 and departure city 3 this gives
							// "&service_id=7&origin_city_id=3".
							String url_param = "&service_id=" + selectedBusServiceDataMB.getBusServiceId() + "&origin_city_id="
									+ selectedBusServiceDataMB.getDepartureCityId();

							WebTask task = WebTaskFactory.getBusArrivalCities(activity,
									new WebTask.WebTaskListener() {
										@Override
										public void onResult(WebJsonObject jsonObject) {
											// progressDialog was created just above under the same
											// condition, so no null check is needed in these
											// callbacks.
											progressDialog.dismiss();
											WebParserFactory.parseArrivalCitiesData(activity, jsonObject);
											reloadAdapter();
										}

										@Override
										public void onCancelled() {
											progressDialog.dismiss();
										}

										@Override
										public void onError(String errorMsg) {
											progressDialog.dismiss();
										}
									}, url_param);
							task.disableProgressDialog();
							task.execute("");
						}
					});
				}
			}

			// Helper of this listener, so arrival-city results are applied on the UI thread.
			void reloadAdapter() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshArrivalCityAdapter();
					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spinnerArrivalCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Position 0 only resets the stored position. The arrival name and id set by an
				// earlier pick stay, so busDateList can still offer dates.
				if (position != 0) {

					String selectedItem = adapterArrivalCity.getItem(position);
					DataBusCity arrivalCity = ApplicationSuper.getDataManager().getBusArrivalCityByName(selectedItem);
					Log.d("Selected Arrival City", arrivalCity.getCityName() + " " + arrivalCity.getCityId());
					selectedBusServiceDataMB.setArrivalCity(arrivalCity.getCityName());
					selectedBusServiceDataMB.setArrivalCityId(arrivalCity.getCityId());
					selectedBusServiceDataMB.setArrivalCityPos(position);

				} else if (position == 0) {
					selectedBusServiceDataMB.setArrivalCityPos(0);
				}

				// Rebuilt after either branch. Dates appear only when both city names are
				// non-empty.
				refreshDepartureDateAdapter();
			}

			public void onNothingSelected(AdapterView<?> adapterView) {
			}

		});

		spinnerDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

				if (position != 0) {
					// The stored date is the adapter's own text, in the yyyy-MM-dd form produced
					// by busDateList.
					selectedBusServiceDataMB.setDepartureDate(adapterDepartureDate.getItem(position));

					String date = selectedBusServiceDataMB.getDepartureDate();
					String service_id = selectedBusServiceDataMB.getBusServiceId();
					String origin_city_id = selectedBusServiceDataMB.getDepartureCityId();
					String arrival_city_id = selectedBusServiceDataMB.getArrivalCityId();

					selectedBusServiceDataMB.setDepartureDatePos(position);
					String url_params = "";
					// service "10" is queried with service id 100
					if ("10".equals(service_id)) {
						url_params = "&date=" + date + "&service_id=100" + "&origin_city_id=" + origin_city_id + "&arrival_city_id=" + arrival_city_id;
					} else {
						// With service 7, cities 3 and 5 this gives "&date=<picked
						// date>&service_id=7&origin_city_id=3&arrival_city_id=5".
						url_params = "&date=" + date + "&service_id=" + service_id + "&origin_city_id=" + origin_city_id + "&arrival_city_id=" + arrival_city_id;
					}

					// Unlike the city loads, this task is started without calling
					// disableProgressDialog and without a fragment-managed dialog.
					WebTask task = WebTaskFactory.getBusServiceTiming(getActivity(), new WebTask.WebTaskListener() {
						@Override
						public void onResult(WebJsonObject jsonObject) {

							WebParserFactory.parseBusTimingData(activity, jsonObject);
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// An empty timing list from the parser disables continue and
									// shows a popup. Any timings enable it again.
									if (ApplicationSuper.getDataManager().getBusTimingsList().size() == 0) {
										Popup.show(getActivity(), "Timing Not Available!");
										cont.setEnabled(false);
									} else {
										cont.setEnabled(true);
										refreshDepartureTimeAdapter();
										String selected_date = selectedBusServiceDataMB.getDepartureDate();
										String travel_name = selectedBusServiceDataMB.getBusServiceName();
										String departure_name = selectedBusServiceDataMB.getDepartureCity();
										String destination_name = selectedBusServiceDataMB.getArrivalCity();
										String service_id = selectedBusServiceDataMB.getBusServiceId();
									}
								}
							});
						}

						@Override
						public void onCancelled() {
						}

						@Override
						public void onError(String errorMsg) {
							// Continue is disabled only when the error comes with no network.
							// Other errors leave the button as it was.
							if (!CustomUtils.isNetworkConnected(activity)) {
								cont.setEnabled(false);
							}
						}
					}, url_params);
					task.execute("");
				} else if (position == 0) {
					selectedBusServiceDataMB.setDepartureDatePos(0);
				}
				// Runs for both branches, including the prompt position, right after the request
				// is started and before any timings arrive.
				refreshDepartureTimeAdapter();
			}

			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		return view;
	}

	/**
	 * Clears every arrival field, so arrivalBusesCitiesList, busDateList and busTimingList treat
	 * arrival as unchosen until a new pick.
	 */
	private void nullifyArrival() {

		selectedBusServiceDataMB.setArrivalCity(null);
		selectedBusServiceDataMB.setArrivalCityId(null);
		selectedBusServiceDataMB.setArrivalCityPos(0);

	}

	/**
	 * Unlike the other refresh methods, this one is guarded by parentActivity, so a null activity
	 * leaves the spinner's current adapter in place.
	 */
	void refreshBusServiceAdapter() {
		List<String> items = busServicesList();

		if (parentActivity != null) {
			adapterBusService = new ArrayAdapter<String>(parentActivity, R.layout.spinner_layout, items) {
			};
			spinnerBusService.setAdapter(adapterBusService);

		}

	}

	void refreshDepartureCityAdapter() {

		// The prompt occupies index 0, which is why the departure listener treats position 0 as
		// "no city".
		adapterDepartureCity = new ArrayAdapter<String>(parentActivity, R.layout.spinner_layout, departureBusesCitiesList());
		spinnerDepartureCity.setAdapter(adapterDepartureCity);

	}

	void refreshArrivalCityAdapter() {
		adapterArrivalCity = new ArrayAdapter<String>(parentActivity, R.layout.spinner_layout, arrivalBusesCitiesList());
		spinnerArrivalCity.setAdapter(adapterArrivalCity);
	}

	void refreshDepartureDateAdapter() {
		adapterDepartureDate = new ArrayAdapter<String>(parentActivity, R.layout.spinner_layout, busDateList());
		spinnerDate.setAdapter(adapterDepartureDate);
	}

	void refreshDepartureTimeAdapter() {
		// LinkedHashSet removes repeated times while keeping first-seen order. For example,
		// [Select Time, 08:00, 08:00, 09:30] becomes [Select Time, 08:00, 09:30].
		ArrayList<String> stringList = new ArrayList<String>(new LinkedHashSet<String>(busTimingList()));
	}

	public List<String> busServicesList() {

		ArrayList<String> stringList = new ArrayList<String>();
		// One fixed entry, so the service spinner only ever reports position 0.
		stringList.add("Bilal Travels");
		return stringList;
	}

	public String[] departureBusesCitiesList() {
		ArrayList<String> busesCitiesList = new ArrayList<String>();
		busesCitiesList.add("Select Departure City");
		for (DataBusCity departureCity : ApplicationSuper.getDataManager().getBusDepartureCitiesList()) {
			busesCitiesList.add(departureCity.getCityName());
		}
		return busesCitiesList.toArray(new String[busesCitiesList.size()]);
	}

	/**
	 * Holds only the prompt until a departure city is stored. Arrival cities whose name equals the
	 * departure are skipped, so departure A with arrivals [A, B] gives [Select Arrival City, B].
	 */
	public String[] arrivalBusesCitiesList() {
		ArrayList<String> busesCitiesList = new ArrayList<String>();
		busesCitiesList.add("Select Arrival City");
		if (selectedBusServiceDataMB.getDepartureCity() != null && selectedBusServiceDataMB.getDepartureCity().length() > 0) {

			for (DataBusCity arrivalCity : ApplicationSuper.getDataManager().getBusArrivalCitiesList()) {
				if (!arrivalCity.getCityName().equals(selectedBusServiceDataMB.getDepartureCity())) {
					busesCitiesList.add(arrivalCity.getCityName());
				}
			}
		}
		return busesCitiesList.toArray(new String[busesCitiesList.size()]);
	}

	/**
	 * Once both city names are set, this adds ten consecutive days starting today, for eleven
	 * entries with the prompt. Calendar.add moves across month and year ends, so the 31st is
	 * followed by the 1st.
	 */
	public String[] busDateList() {

		ArrayList<String> busDatesList = new ArrayList<String>();
		busDatesList.add("Select Date");

		if (selectedBusServiceDataMB.getDepartureCity() != null && selectedBusServiceDataMB.getDepartureCity().length() > 0) {
			if (selectedBusServiceDataMB.getArrivalCity() != null && selectedBusServiceDataMB.getArrivalCity().length() > 0) {

				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				for (int i = 0; i < 10; i++) {
					busDatesList.add(f.format(c.getTime()));
					c.add(Calendar.DATE, 1);
				}

			}
		}

		return busDatesList.toArray(new String[busDatesList.size()]);
	}

	/**
	 * Adds timings after the prompt only when departure, arrival and date are all non-empty and
	 * the data manager's timing list is not null. Duplicate times pass through unchanged.
	 */
	ArrayList<String> busTimingList() {
		ArrayList<String> busTimingList = new ArrayList<String>();

		busTimingList.add("Select Time");
		if (selectedBusServiceDataMB.getDepartureCity() != null && selectedBusServiceDataMB.getDepartureCity().length() > 0) {
			if (selectedBusServiceDataMB.getArrivalCity() != null && selectedBusServiceDataMB.getArrivalCity().length() > 0) {

				if (selectedBusServiceDataMB.getDepartureDate() != null && selectedBusServiceDataMB.getDepartureDate().length() > 0) {
					if (ApplicationSuper.getDataManager().getBusTimingsList() != null) {
						for (DataBusTiming busTiming : ApplicationSuper.getDataManager().getBusTimingsList()) {
							busTimingList.add(busTiming.getBusTime());
						}
					}

				}
			}
		}

		return busTimingList;
	}
}
