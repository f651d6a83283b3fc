package com.welvivik.bilalbooking.data;

/**
 * One event banner of the events tab. Unlike the movie banner, the id is an int. Stored in a list
 * with Gson.
 */
public class DMainEventBanner {

    private int id;
    private String name;
    private String image;

    public DMainEventBanner() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
