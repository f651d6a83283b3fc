package com.welvivik.bilalbooking.data;

/**
 * The signed-in user as the server sends it. Stored whole with Gson, so every field is a plain
 * string and null until set.
 */
public class DataUser {

    private String userId;
    private String userName;
    private String userPoints;
    private String userEmail;

    public DataUser() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPoints() {
        return userPoints;
    }

    public void setUserPoints(String userPoints) {
        this.userPoints = userPoints;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
