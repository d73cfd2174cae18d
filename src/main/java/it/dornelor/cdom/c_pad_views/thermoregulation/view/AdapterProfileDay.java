/*
 * Supplies the profile pages to the pager: 7 in weekly mode and 1 otherwise, each a new
 * FragmentThermoProfileDay given the shared view model and its page index as its day. Titles are
 * abbreviated day names, Monday at 0, with page 0 left untitled in daily mode.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ProfileViewModel;
import it.dornelor.cdom.tools.enumerator.ThermoProfileMode;

public class AdapterProfileDay extends FragmentStatePagerAdapter {

    private ProfileViewModel model;

    private Context context;

    public AdapterProfileDay(FragmentManager fm, Context context, ProfileViewModel model) {
        super(fm);
        this.model = model;

        this.context = context;
    }

    @Override
    public int getCount() {
        // The mode is read on each call, so the count changes only when the activity sets a new
        // adapter after a mode switch.
        if (model.getProfileMode() == ThermoProfileMode.WEEKLY)
            return 7;
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentThermoProfileDay fgDay = new FragmentThermoProfileDay();
        fgDay.setViewModel(model);
        fgDay.setCurrentDay(position);
        return fgDay;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle = "";
        switch (position) {
            case 0: {
                // In daily mode the single page keeps the empty title, since it does not stand for
                // Monday.
                if (model.getProfileMode() == ThermoProfileMode.WEEKLY)
                    pageTitle = context.getResources().getString(R.string.monday_abr);
            } break;
            case 1: pageTitle = context.getResources().getString(R.string.tuesday_abr); break;
            case 2: pageTitle = context.getResources().getString(R.string.wednesdey_abr); break;
            case 3: pageTitle = context.getResources().getString(R.string.thursday_abr); break;
            case 4: pageTitle = context.getResources().getString(R.string.friday_abr); break;
            case 5: pageTitle = context.getResources().getString(R.string.saturday_abr); break;
            case 6: pageTitle = context.getResources().getString(R.string.sunday_abr); break;
        }

        return pageTitle;
    }
}
