/*
 * Holds one fare estimate: the estimate text, a token, a surge multiplier and an expiry in
 * minutes. The multiplier and expiry are int fields, so they start at 0 and hold only whole
 * numbers, while the estimate and token stay null until set.
 */
package com.welvivik.bilalbooking.data;

public class DataCareemEstimate {
	String estimate;
	String token;
	int surgeMltiplier;
	int expiryMinutes;
	public String getEstimate() {
		return estimate;
	}
	public void setEstimate(String estimate) {
		this.estimate = estimate;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getSurgeMltiplier() {
		return surgeMltiplier;
	}
	public void setSurgeMltiplier(int surgeMltiplier) {
		this.surgeMltiplier = surgeMltiplier;
	}
	public int getExpiryMinutes() {
		return expiryMinutes;
	}
	public void setExpiryMinutes(int expiryMinutes) {
		this.expiryMinutes = expiryMinutes;
	}
	
}
