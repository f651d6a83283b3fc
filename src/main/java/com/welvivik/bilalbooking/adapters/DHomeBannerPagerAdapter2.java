/*
 * Pages through event banner images in a ViewPager. The banner list comes from the app-wide data
 * manager, first loading it from the shared-preference cache if the manager's list is empty. A
 * page with an image URL loads it with Picasso, and any other page shows default_img. Tapping a
 * banner only writes a log line.
 */
package com.welvivik.bilalbooking.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.data.DMainEventBanner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DHomeBannerPagerAdapter2 extends PagerAdapter {

    Context mContext;
    /**
     * This initial empty list is replaced in the constructor.
     */
    ArrayList<DMainEventBanner> dMainBannerList = new ArrayList<>();
    LayoutInflater mLayoutInflater;

    public DHomeBannerPagerAdapter2(Context context, ArrayList<DMainEventBanner> list) {
        mContext = context;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed list is ignored; banners come from the data manager or the cache
        if (ApplicationSuper.getDataManager().getEventBannerList().size() == 0)
            ApplicationSuper.getDataManager().setEventBannerList(ApplicationSuper.getSharedPrefrence().loadEventBannerList(mContext));
        Log.d("Movie List","Load after");
        dMainBannerList = ApplicationSuper.getDataManager().getEventBannerList();

    }

    @Override
    public int getCount() {
        return dMainBannerList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {


        View itemView = mLayoutInflater.inflate(R.layout.d_item_app_demo_pager, container, false);


        ImageView imageView = itemView.findViewById(R.id.app_demo_pager_item_imageView);

        // An empty path makes Picasso's load throw IllegalArgumentException, so null and empty
        // URLs go straight to the default image.
        if (dMainBannerList.get(position).getImage()!=null && dMainBannerList.get(position).getImage().length()>0){
            Picasso.with(mContext)
                    .load(dMainBannerList.get(position).getImage())
                    .placeholder(R.drawable.default_img)
                    .into(imageView);
        }else{
            imageView.setImageResource(R.drawable.default_img);
        }

        // The listener only logs the tap.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("MAIN BANNER","Clicked");
            }
        });

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Like the movie banner pager, this needs the page layout's root to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
