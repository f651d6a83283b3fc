/*
 * A cinema entry with an id, a name, distance text and its list of shows, made Parcelable so it
 * can be passed between Android components. writeToParcel and the private Parcel constructor must
 * use the same field order, because parcel values are read back by position, not by name.
 */
package com.welvivik.bilalbooking.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShowCinema implements Parcelable {

	ArrayList<DataShow> showsList;
	String cinemaId,cinemaName,cinemadistance;
	
	public ShowCinema(){
		
	}


	/**
	 * When showsList is null, writeList records it as a length of -1, and it reads back here as an
	 * empty list, not null.
	 */
	private ShowCinema(Parcel in) {
		showsList = new ArrayList<>();
		in.readList(showsList, DataShow.class.getClassLoader());
		cinemaId = in.readString();
		cinemaName = in.readString();
		cinemadistance = in.readString();
	}


	@Override
	public String toString() {
		return "ShowCinema{" +
				"showsList=" + showsList +
				", cinemaId='" + cinemaId + '\'' +
				", cinemaName='" + cinemaName + '\'' +
				", cinemadistance='" + cinemadistance + '\'' +
				'}';
	}

	public String getCinemaId() {
		return cinemaId;
	}


	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}


	public String getCinemaName() {
		return cinemaName;
	}


	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}


	public String getCinemaDistance() {
		return cinemadistance;
	}


	public void setCinemadistance(String cinemadistance) {
		this.cinemadistance = cinemadistance;
	}


	public ArrayList<DataShow> getShowsList() {
		return showsList;
	}


	public void setShowsList(ArrayList<DataShow> showsList) {
		this.showsList = showsList;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(showsList);
		dest.writeString(cinemaId);
		dest.writeString(cinemaName);
		dest.writeString(cinemadistance);
	}

	/**
	 * Android finds this field by name to rebuild ShowCinema instances from a parcel. newArray
	 * only allocates the array.
	 */
	public static final Parcelable.Creator<ShowCinema> CREATOR = new Parcelable.Creator<ShowCinema>() {
		@Override
		public ShowCinema createFromParcel(Parcel in) {
			return new ShowCinema(in);
		}

		@Override
		public ShowCinema[] newArray(int size) {
			return new ShowCinema[size];
		}
	};
}
