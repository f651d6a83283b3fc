package com.welvivik.bilalbooking.data;

/**
 * A spinner choice: the text shown and its position in the spinner, kept so the choice can be
 * selected again when the spinner is rebuilt.
 */
public class DataSpinnerItem {

    private String text;
    private int position;

    public DataSpinnerItem(String text, int position) {
        this.text = text;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
