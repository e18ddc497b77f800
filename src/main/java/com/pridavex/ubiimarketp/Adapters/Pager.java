/*
 * Pages a list of prebuilt views in a ViewPager: the view for a position is added to the container
 * when the page is instantiated and removed when it is destroyed, and every page title is empty.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class Pager extends PagerAdapter {

    Context context;
    List<View> views;

    public Pager(List<View> views, Context context ) {
        this.views = views;
        this.context=context;
    }

    public View getView(int view){
        return views.get(view);
    }
    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Searching by identity lets a view that moved within the list show at its new index; a
        // view no longer in the list gets POSITION_NONE and is destroyed on the next
        // notifyDataSetChanged.
        for (int i = 0; i < getCount(); i++) {
            if (object == views.get(i)) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }



}
