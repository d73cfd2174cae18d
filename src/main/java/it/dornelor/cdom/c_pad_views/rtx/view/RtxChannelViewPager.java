package it.dornelor.cdom.c_pad_views.rtx.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the channels of an RTX or power bar (one FragmentRtxChannel page each). Its callers disable swiping with a touch listener; pages change through the tab strip.
 */
public class RtxChannelViewPager extends ViewPager {

    public RtxChannelViewPager(Context context) {
        super(context);
    }

    public RtxChannelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
