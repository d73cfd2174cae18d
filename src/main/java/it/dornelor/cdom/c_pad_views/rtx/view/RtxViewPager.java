package it.dornelor.cdom.c_pad_views.rtx.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the RTX pages of FragmentPageManageRtx, bound to its tab strip.
 */
public class RtxViewPager extends ViewPager {

    public RtxViewPager(Context context) {
        super(context);
    }

    public RtxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
