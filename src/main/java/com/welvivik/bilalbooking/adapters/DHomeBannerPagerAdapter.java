/*
 * Pages through movie banner images in a ViewPager. Each page inflates d_item_app_demo_pager and
 * loads the banner image with Picasso, with default_img as the placeholder.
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

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.data.DMainMovieBanner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DHomeBannerPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<DMainMovieBanner> dMainBannerList;

    public DHomeBannerPagerAdapter(Context context, List<DMainMovieBanner> list) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No stored banners (a first start whose fetch failed) is an empty pager.
        dMainBannerList = list != null ? list : new ArrayList<DMainMovieBanner>();
    }

    @Override
    public int getCount() {
        return dMainBannerList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {


        View itemView = mLayoutInflater.inflate(R.layout.d_item_app_demo_pager, container, false);


        ImageView imageView = itemView.findViewById(R.id.app_demo_pager_item_imageView);

        Log.d("IMAGETEST", dMainBannerList.get(position).getImage());

        Picasso.with(mContext)
                .load(dMainBannerList.get(position).getImage())
                .placeholder(R.drawable.default_img)
                .into(imageView);

        // The page must be added to the container before it is returned, as PagerAdapter requires.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of d_item_app_demo_pager to be a LinearLayout; any other root
        // type throws ClassCastException.
        container.removeView((LinearLayout) object);
    }
}
