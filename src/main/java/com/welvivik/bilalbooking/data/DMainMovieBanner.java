package com.welvivik.bilalbooking.data;

/**
 * One movie banner of the main screen. Stored in a list with Gson.
 */
public class DMainMovieBanner {

    private String id;
    private String name;
    private String image;

    public DMainMovieBanner() {
    }

    public void setId(String id) {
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
