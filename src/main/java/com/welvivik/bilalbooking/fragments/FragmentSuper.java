/*
 * Base class for the app's fragments: it keeps an index, a validity flag and a Palette, and has
 * empty refreshData and saveCareem hooks that subclasses override. checkValid stores the flag and
 * reports it with the index to the host, which must be an ActivitySuper.
 */
package com.welvivik.bilalbooking.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;

import com.welvivik.bilalbooking.activities.ActivitySuper;

public abstract class FragmentSuper extends Fragment {
    protected boolean isValid = true;
    public static final String TITLE = "TITLE";
    public static final String ICON = "ICON";

    public void checkValid(boolean isValid) {
        this.isValid = isValid;
        ((ActivitySuper) getActivity()).performFabValidation(this.index, isValid);
    }

    protected int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isValid() {
        return isValid;
    }

    public void refreshData() {

    }

    protected Palette palette;

    public void setColors(Palette palette) {
        this.palette = palette;
    }

    public void saveCareem() {

    }
}
