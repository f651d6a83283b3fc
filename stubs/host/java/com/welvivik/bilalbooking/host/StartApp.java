/*
 * The start command (see README): runs the app under Robolectric as a phone would, with the
 * replacement booking server running, and writes a PNG of each screen it reaches under
 * target/screens while printing the texts on it.
 */
package com.welvivik.bilalbooking.host;

import android.support.v4.view.ViewPager;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityMain;
import com.welvivik.bilalbooking.stubs.server.BookingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BookingServer server = PhoneHost.startServer();
        try {
            PhoneHost.setLocation(31.5204, 74.3587, "Lahore");
            ActivityMain main = PhoneHost.launch();
            ViewPager pager = main.findViewById(R.id.view_pager_main);
            show(main, "main-buses");
            pager.setCurrentItem(0, false);
            show(main, "main-movies");
            pager.setCurrentItem(2, false);
            show(main, "main-events");
        } finally {
            server.stop();
        }
    }

    private static void show(ActivityMain main, String name) throws Exception {
        // Let the page's own fetches and its images arrive before it is drawn.
        long end = System.currentTimeMillis() + 3000;
        PhoneHost.idleUntil("the page to settle", () -> System.currentTimeMillis() > end);
        System.out.println("== " + name + ": " + PhoneHost.screenshot(main, name));
        System.out.println(String.join(" | ", PhoneHost.texts(main.getWindow().getDecorView())));
    }
}
