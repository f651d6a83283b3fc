/*
 * The start command (see README): runs the app under Robolectric as a phone would, with the
 * replacement booking server running, and writes a PNG of each screen it reaches under
 * target/screens while printing the texts on it.
 */
package com.welvivik.bilalbooking.host;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityMain;
import com.welvivik.bilalbooking.activities.ActivitySplash;
import com.welvivik.bilalbooking.stubs.server.BookingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BookingServer server = PhoneHost.startServer();
        try {
            PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
            ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            show(splash, splash.getWindow().getDecorView(), "splash");
            ActivityMain main = PhoneHost.startNext(splash, ActivityMain.class);
            ViewPager pager = main.findViewById(R.id.view_pager_main);
            settle();
            showPage(main, pager, "main-buses");
            pager.setCurrentItem(0, false);
            settle();
            showPage(main, pager, "main-movies");
            pager.setCurrentItem(2, false);
            settle();
            showPage(main, pager, "main-events");
        } finally {
            server.stop();
        }
    }

    /** Lets the page's own fetches and its images arrive before it is drawn. */
    private static void settle() {
        long end = System.currentTimeMillis() + 3000;
        PhoneHost.idleUntil("the page to settle", () -> System.currentTimeMillis() > end);
    }

    /** The toolbar and the page the pager shows. */
    private static void showPage(ActivityMain main, ViewPager pager, String name) throws Exception {
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        System.out.println("== " + name + ": " + PhoneHost.screenshot(main, name));
        System.out.println(String.join(" | ", PhoneHost.texts(main.findViewById(R.id.toolbar))));
        System.out.println(String.join(" | ", describe(page, new ArrayList<>())));
    }

    private static void show(Activity activity, View view, String name) throws Exception {
        System.out.println("== " + name + ": " + PhoneHost.screenshot(activity, name));
        System.out.println(String.join(" | ", describe(view, new ArrayList<>())));
    }

    /** The shown texts, with the choices of each spinner and the item count of each list. */
    private static List<String> describe(View view, List<String> out) {
        if (!view.isShown())
            return out;
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            List<String> choices = new ArrayList<>();
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
                choices.add(String.valueOf(spinner.getAdapter().getItem(i)));
            out.add(spinner.getSelectedItem() + " " + choices);
            return out;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null)
            out.add("[list of " + ((RecyclerView) view).getAdapter().getItemCount() + "]");
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null)
            out.add("[pages: " + ((ViewPager) view).getAdapter().getCount() + "]");
        if (!(view instanceof ViewGroup))
            out.addAll(PhoneHost.texts(view));
        else
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
