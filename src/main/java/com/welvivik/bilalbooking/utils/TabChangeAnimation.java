/*
 * Attaches a set of XML animations to images found inside the given view. When the movie reel
 * animation ends, it hides the animation layout and shows the main layout. Only the movie reel
 * animation has a listener, so its duration alone decides when the main content appears; the other
 * animations can still be running at that moment.
 */
package com.welvivik.bilalbooking.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvivik.bilalbooking.R;

public class TabChangeAnimation {

    /**
     * view must contain every listed image id, because the findViewById results are used without
     * null checks. The listener captures both layouts passed in.
     */
    public static void onChangeTab(View view, Context c, final LinearLayout mainLayout,
                              final RelativeLayout animationLayout) {
        ImageView blueBus = view.findViewById(R.id.bus_one);
        ImageView yellowBus = view.findViewById(R.id.bus_two);
        ImageView girl1 = view.findViewById(R.id.girl_1);
        ImageView girl2 = view.findViewById(R.id.girl_2);
        ImageView popCorn = view.findViewById(R.id.pop_con);
        ImageView movieRole = view.findViewById(R.id.movie_role);
        ImageView bookmeLogo = view.findViewById(R.id.bookmeLogo);

        blueBus.setAnimation(AnimationUtils.loadAnimation(c, R.anim.blue_bus_anim));
        yellowBus.setAnimation(AnimationUtils.loadAnimation(c, R.anim.yellow_bus_anim));
        girl2.setAnimation(AnimationUtils.loadAnimation(c, R.anim.girl_two));
        girl1.setAnimation(AnimationUtils.loadAnimation(c, R.anim.girl_one));
        popCorn.setAnimation(AnimationUtils.loadAnimation(c, R.anim.pop_corn));
        Animation ani = AnimationUtils.loadAnimation(c, R.anim.movie_role);
        movieRole.setAnimation(ani);
        bookmeLogo.setAnimation(AnimationUtils.loadAnimation(c, R.anim.test_anim));

        // The listener is set right after setAnimation and before any frame is drawn, so the end
        // callback still fires for this run.
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Shows the main layout and takes the animation layout out of layout with GONE, in
                // one step at the end of the reel animation.
                mainLayout.setVisibility(View.VISIBLE);
                animationLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
