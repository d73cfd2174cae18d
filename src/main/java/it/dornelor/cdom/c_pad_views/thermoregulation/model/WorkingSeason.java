/*
 * Bare RelativeLayout subclass; with only a Context constructor it can be built in code but not
 * inflated from XML.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.model;

import android.content.Context;
import android.widget.RelativeLayout;

public class WorkingSeason extends RelativeLayout {

    public WorkingSeason(Context context) {
        super(context);
    }

}
