/*
 * Pager adapter that maps tab positions to new Photosfragment, Videosfragment and Savedfragment
 * instances, and titles each tab with its one-based number.
 */
package com.elrotro.satussaverapp.adpter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elrotro.satussaverapp.fragment.Photosfragment;
import com.elrotro.satussaverapp.fragment.Savedfragment;
import com.elrotro.satussaverapp.fragment.Videosfragment;

public class WhatsappStatusFragAdapter extends FragmentPagerAdapter {

    public int totalTabs;
    public Context context;

    public WhatsappStatusFragAdapter(Context c, FragmentManager fm, int totalTabs) {
        super(fm);
        context = c;
        this.totalTabs = totalTabs;
    }

    @Override
    public int getCount() {
        // The pager asks for totalTabs pages. Only positions 0 to 2 have a fragment, so a higher
        // count makes getItem return null for the rest.
        return totalTabs;
    }


    @NonNull
    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new Photosfragment();
            case 1:
                return new Videosfragment();
            case 2:
                return new Savedfragment();
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are one-based, so position 0 shows "1" and position 2 shows "3".
        return "" + (position + 1);
    }

}
