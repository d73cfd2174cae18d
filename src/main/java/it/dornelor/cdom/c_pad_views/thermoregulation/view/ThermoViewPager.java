package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the thermoregulation and humidity zones (one page per zone). Its callers disable swiping with a touch listener; pages change through the tab strip.
 */
public class ThermoViewPager extends ViewPager {

    public ThermoViewPager(Context context) {
        super(context);
    }

    public ThermoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
