/*
 * Serves as the base for screens that extend it. It holds the toolbar field that subclasses assign
 * in onCreate and an empty performFabValidation hook that subclasses may override.
 */
package com.welvivik.bilalbooking.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public abstract class ActivitySuper extends AppCompatActivity {

    Toolbar toolbar;

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void performFabValidation(int position, boolean isValid) {
    }

}
