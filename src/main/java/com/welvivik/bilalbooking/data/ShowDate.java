/*
 * A show date entry holding a date string, a selection flag and the cinemas showing on that date,
 * made Parcelable so it can travel between Android components. Parceling one writes the whole
 * nested tree, because each ShowCinema in the list in turn writes its own shows.
 */
package com.welvivik.bilalbooking.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShowDate implements Parcelable {

	private ArrayList<ShowCinema> cinemasList;
	private String date;
	/**
	 * Defaults to false for new instances. Only setSelected or unparceling changes it.
	 */
	private boolean isSelected = false;


	public ShowDate() {
	}

	private ShowDate(Parcel in) {
		cinemasList = new ArrayList<>();
		in.readList(cinemasList, ShowCinema.class.getClassLoader());
		date = in.readString();
		// Reads in the order writeToParcel writes: cinemas, then date, then flag. The flag travels
		// as a byte, 1 for true and 0 for false, and any nonzero byte reads as selected.
		isSelected = in.readByte() != 0;
	}


	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public String getdate() {
		return date;
	}

	public void setdate(String date) {
		this.date = date;
	}

	/**
	 * Returns the cinema list, as ShowCinema objects, and the list itself rather than a copy.
	 */
	public ArrayList<ShowCinema> getCinemas() {
		return cinemasList;
	}

	public void setCinemas(ArrayList<ShowCinema> cinemasList) {
		this.cinemasList = cinemasList;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(cinemasList);
		dest.writeString(date);
		dest.writeByte((byte) (isSelected ? 1 : 0));
	}

	@Override
	public String toString() {
		return "ShowDate{" +
				"cinemasList=" + cinemasList +
				", date='" + date + '\'' +
				", isSelected=" + isSelected +
				'}';
	}

	public static final Parcelable.Creator<ShowDate> CREATOR = new Parcelable.Creator<ShowDate>() {
		@Override
		public ShowDate createFromParcel(Parcel in) {
			return new ShowDate(in);
		}

		@Override
		public ShowDate[] newArray(int size) {
			return new ShowDate[size];
		}
	};
}
