/*
 * Supplies three fixed walkthrough pages to a ViewPager, each an inflated layout whose image
 * depends on its position. instantiateItem adds the page view to the container and returns that
 * same view as the page key, which isViewFromObject compares against and destroyItem removes.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvevex.R;

public class WalkthroughAdapter extends PagerAdapter {
    private Context mContext;

    public WalkthroughAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The root of item_walkthrough_view must be a LinearLayout, because both this check and
        // destroyItem cast the key to one.
        return view == ((LinearLayout) o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes the pager rebuild all pages after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewHolder viewHolder = null;
        View rView = null;

        if (rView == null) {
            viewHolder = new ViewHolder();
            rView = LayoutInflater.from(mContext).inflate(R.layout.item_walkthrough_view, container, false);
            viewHolder.image = rView.findViewById(R.id.item_login_view_image);
            rView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rView.getTag();
        }

        // Positions 0 and 1 get the first two images; any other position, here only 2, gets the
        // third.
        if (position == 0) {
            viewHolder.image.setImageResource(R.drawable.ic_walkthrough_one);
        } else if (position == 1) {
            viewHolder.image.setImageResource(R.drawable.ic_walkthrough_two);
        } else {
            viewHolder.image.setImageResource(R.drawable.ic_walkthrough_three);
        }

        container.addView(rView);
        return rView;
    }

    private class ViewHolder {
        ImageView image;
    }

}
