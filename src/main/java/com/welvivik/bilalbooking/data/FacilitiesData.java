package com.welvivik.bilalbooking.data;

/**
 * One facility of a bus departure (name and icon). Stored in a list with Gson. The accessors of
 * the name use a lowercase n.
 */
public class FacilitiesData {

    private int id;
    private String name;
    private String image;

    public FacilitiesData() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getname() {
        return name;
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
