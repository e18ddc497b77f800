/*
 * Supplies a fixed set of four pages to a ViewPager: page 0 inflates content_nuevo_escritorio_vp,
 * and pages 1 to 3 each inflate content_perfil. Each page's view is also the key object it
 * returns, which isViewFromObject compares by identity and destroyItem removes from the pager.
 * getView inflates the same layout for a position without attaching it anywhere.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pridavex.ubiimarketp.R;

public class EscritorioNuevoAdapter extends PagerAdapter {

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key returned by instantiateItem is the page view itself, so identity is all that has
        // to match.
        return view == ((View) o);
    }

    @Override
    public int getCount() {
        return 4;
    }

    //Este crea los items
    @Override
    public Object instantiateItem(View container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getCount limits positions to 0 through 3, and the switch assigns a layout to each of
        // them.
        int resId = 0;
        switch (position) {
            case 0:
                resId = R.layout.content_nuevo_escritorio_vp;
                break;
            case 1:
            case 2:
            case 3:
                resId = R.layout.content_perfil;
                break;
        }
        View view = inflater.inflate(resId, null);
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    //este destruye los items
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    // * Este metodo retorna la vista
    public View getView(int position, Context context) {
        int resId = 0;
        switch (position) {
            case 0:
                resId = R.layout.content_nuevo_escritorio_vp;
                break;
            case 1:
            case 2:
            case 3:
                resId = R.layout.content_perfil;
                break;
        }
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return li.inflate(resId, null);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager restores no adapter state after recreation.
        return null;
    }
}
