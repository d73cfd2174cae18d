/*
 * Drives the roller screens of the app on the activity of the DevicesScreens base class. The
 * listing tests open the roller list in one of two ways: a tap on the Home button in advanced
 * mode, or the AppManager opener with the server connection flag set. Both check the rows shown.
 * The longer test takes one new roller through add, rename, replace and delete. Each of these goes
 * through the editing form and back to the list, and the inherited devices JSON is then read to
 * check what was stored.
 */
package it.dornelor.cdom.devices;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.home.HomeFragment;
import it.dornelor.cdom.c_pad_views.rtx.view.FragmentRtxEditingOperation;
import it.dornelor.cdom.c_pad_views.tapparelle.view.FragmentTapparelleHome;
import it.dornelor.cdom.c_pad_views.tapparelle.view.FragmentTapparelleSettingsOperation;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rollers: the list from Home; add, edit, replace, remove; a roller's settings screen. */
public class RollerTest extends DevicesScreens {

    @Test
    public void listsTheRollersFromHomeAndOpensTheSettingsOfOne() {
        // advancedMode is a static field of AppManager, so it is set before any screen is
        // requested.
        AppManager.advancedMode = true;
        screen(HomeFragment.class).getView().findViewById(R.id.imgBtnTapparelle).performClick();
        screen(FragmentTapparelleHome.class);
        // Each row's alias text is the localized rtx_alias string, a colon, a space and the device
        // name, so expected rows are built from the same prefix.
        String name = activity.getString(R.string.rtx_alias) + ": ";
        assertEquals(Arrays.asList(name + "Sala", name + "Cucina"), rows(2, R.id.txtDeviceAlias));
        // Cucina is closed
        android.widget.ImageView state = ((androidx.recyclerview.widget.RecyclerView) current().getView()
                .findViewById(R.id.lvList)).getChildAt(1).findViewById(R.id.roller_openstatus_img);
        // Cucina is the second row, index 1. Its status image must be visible and must have been
        // created from the channel_off drawable.
        assertTrue(state.isShown());
        assertEquals(R.drawable.channel_off, shadowOf(state.getDrawable()).getCreatedFromResId());

        // The settings entry of row 1 must hand the settings screen the RTX with serial 3000707 as
        // its currentRtx.
        rowMenu(1, R.id.btnSettings);
        assertEquals(3000707, screen(FragmentTapparelleSettingsOperation.class).currentRtx.getLongSerialNumber());
    }

    @Test
    public void listsTheRollersThroughTheServerInServerMode() {
        // With the server connection flag set and the list opened through AppManager instead of
        // Home, the same two rows must result.
        AppManager.setAppServerConnectionStatus(true);
        AppManager.getInstance().openTapparelle();
        screen(FragmentTapparelleHome.class);
        String name = activity.getString(R.string.rtx_alias) + ": ";
        assertEquals(Arrays.asList(name + "Sala", name + "Cucina"), rows(2, R.id.txtDeviceAlias));
    }

    @Test
    public void addsEditsReplacesAndRemovesARoller() {
        AppManager.advancedMode = true;
        screen(HomeFragment.class).getView().findViewById(R.id.imgBtnTapparelle).performClick();
        screen(FragmentTapparelleHome.class);
        rows(2, R.id.txtDeviceAlias);
        String name = activity.getString(R.string.rtx_alias) + ": ";

        // The add item of the activity's options menu opens the editing form. The check code comes
        // from the inherited checkCode, so the form gets a matching pair.
        shadowOf(activity).clickMenuItem(R.id.btnAddRtx);
        FragmentRtxEditingOperation add = screen(FragmentRtxEditingOperation.class);
        type(add, R.id.edtSerialNumber, "3001010");
        type(add, R.id.edtVerificationCode, String.valueOf(checkCode(3001010)));
        type(add, R.id.edtName, "Camera");
        shadowOf(activity).clickMenuItem(R.id.btnTransfer);
        screen(FragmentTapparelleHome.class);
        // The new roller is appended as the third row, index 2.
        assertEquals(name + "Camera", rows(3, R.id.txtDeviceAlias).get(2));
        // In the stored JSON the new roller is the eighth rtx entry, index 7, and its type must be
        // 0x18.
        assertEquals(0x18, devices.getAsJsonArray("rtx").get(7).getAsJsonObject().get("type").getAsInt());

        // Renaming uses the same editing form, reached from row 2's menu, and only the name field
        // is changed.
        rowMenu(2, R.id.btnModifyAlias);
        type(screen(FragmentRtxEditingOperation.class), R.id.edtName, "Studio");
        shadowOf(activity).clickMenuItem(R.id.btnTransfer);
        screen(FragmentTapparelleHome.class);
        assertEquals(name + "Studio", rows(3, R.id.txtDeviceAlias).get(2));

        // Replacing keeps the row at index 2 but swaps the serial, which is checked again on rtx
        // entry 7.
        rowMenu(2, R.id.btnReplace);
        FragmentRtxEditingOperation replace = screen(FragmentRtxEditingOperation.class);
        type(replace, R.id.edtSerialNumber, "3001212");
        type(replace, R.id.edtVerificationCode, String.valueOf(checkCode(3001212)));
        shadowOf(activity).clickMenuItem(R.id.btnTransfer);
        screen(FragmentTapparelleHome.class);
        rows(3, R.id.txtDeviceAlias);
        assertEquals(3001212, devices.getAsJsonArray("rtx").get(7).getAsJsonObject().get("serial").getAsInt());

        // Deleting asks for confirmation, and answerDialog(null) gives no text. The list must then
        // hold only the two original rollers.
        rowMenu(2, R.id.btnDelete);
        answerDialog(null);
        assertEquals(Arrays.asList(name + "Sala", name + "Cucina"), rows(2, R.id.txtDeviceAlias));
    }
}
