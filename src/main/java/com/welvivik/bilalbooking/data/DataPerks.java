/*
 * Holds one perk record: id, name, points, image reference, status and date added. Every field is
 * a String, including the points and the date, so any arithmetic or date comparison needs parsing
 * by the caller; each getter returns null until its setter has run.
 */
package com.welvivik.bilalbooking.data;

public class DataPerks {
	
	
	String perkId;
	String perkName;
	String perkPoints;
	String perkImage;
	public String getPerkImage() {
		return perkImage;
	}

	public void setPerkImage(String perkImage) {
		this.perkImage = perkImage;
	}

	String perkStatus;
	String addDate;
	
	
	public String getPerkId() {
		return perkId;
	}
	public void setPerkId(String perkId) {
		this.perkId = perkId;
	}
	public String getPerkName() {
		return perkName;
	}
	public void setPerkName(String perkName) {
		this.perkName = perkName;
	}
	public String getPerkPoints() {
		return perkPoints;
	}
	public void setPerkPoints(String perkPoints) {
		this.perkPoints = perkPoints;
	}
	public String getPerkStatus() {
		return perkStatus;
	}
	public void setPerkStatus(String perkStatus) {
		this.perkStatus = perkStatus;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	
	
	

}
