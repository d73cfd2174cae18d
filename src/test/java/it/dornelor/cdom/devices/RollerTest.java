package it.dornelor.cdom.devices;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.home.HomeFragment;
import it.dornelor.cdom.c_pad_views.tapparelle.view.FragmentTapparelleHome;
import it.dornelor.cdom.c_pad_views.tapparelle.view.FragmentTapparelleSettingsOperation;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Rollers: T1 the list from Home, T3 a roller's settings screen. */
public class RollerTest extends DevicesScreens {

    @Test
    public void listsTheRollersFromHomeAndOpensTheSettingsOfOne() {
        AppManager.advancedMode = true;
        screen(HomeFragment.class).getView().findViewById(R.id.imgBtnTapparelle).performClick();
        screen(FragmentTapparelleHome.class);
        String name = activity.getString(R.string.rtx_alias) + ": ";
        assertEquals(Arrays.asList(name + "Sala", name + "Cucina"), rows(2, R.id.txtDeviceAlias));

        rowMenu(1, R.id.btnSettings);
        assertEquals(3000707, screen(FragmentTapparelleSettingsOperation.class).currentRtx.getLongSerialNumber());
    }
}
