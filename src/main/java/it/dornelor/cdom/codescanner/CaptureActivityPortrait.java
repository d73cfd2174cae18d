/*
 * A plain class, not an Activity, whose onCreate does nothing.
 */
package it.dornelor.cdom.codescanner;

import android.os.Bundle;

public class CaptureActivityPortrait {

    protected void onCreate(Bundle savedInstanceState) {
    }
}
