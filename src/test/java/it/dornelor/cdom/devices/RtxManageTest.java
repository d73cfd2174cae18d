/*
 * Exercises the thermoregulation RTX list that AppManager opens with zones(3, false), and every
 * test first goes through openList. One test renames the second row in advanced mode and then
 * deletes it. The other tries a replacement on the third row twice: first with a wrong password,
 * then with the device's own password. Outcomes are checked both in the visible rows and in the
 * inherited devices JSON.
 */
package it.dornelor.cdom.devices;

import com.google.gson.JsonObject;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.rtx.view.FragmentManageRtx;
import it.dornelor.cdom.c_pad_views.rtx.view.FragmentRtxEditingOperation;
import it.dornelor.cdom.testing.StandIns;
import it.dornelor.cdom.tools.enumerator.RtxApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RTX: edit the alias, replace behind the C-PAD password, remove. */
public class RtxManageTest extends DevicesScreens {

    /**
     * Builds a row label the way the list shows it: the rtx_alias string, a colon and a space,
     * then the name.
     */
    private String alias(String name) {
        return activity.getString(R.string.rtx_alias) + ": " + name;
    }

    private void openList() {
        // Opens the list for thermoregulation with null as the last argument and expects four rows
        // before any test acts on them.
        AppManager.getInstance().openManageRTX(RtxApplication.THERMOREGULATION, zones(3, false), null);
        screen(FragmentManageRtx.class);
        rows(4, R.id.txtDeviceAlias);
    }

    @Test
    public void editsTheAliasThenRemovesTheRtx() {
        AppManager.advancedMode = true;
        openList();
        rowMenu(1, R.id.btnModifyAlias);
        FragmentRtxEditingOperation edit = screen(FragmentRtxEditingOperation.class);
        type(edit, R.id.edtName, "Sottotetto");
        shadowOf(activity).clickMenuItem(R.id.btnTransfer);
        screen(FragmentManageRtx.class);
        assertEquals(alias("Sottotetto"), rows(4, R.id.txtDeviceAlias).get(1));

        // Deleting row 1 after confirmation must leave three rows without the new alias. It must
        // also leave six rtx entries in the stored JSON, one fewer than the seven present before.
        rowMenu(1, R.id.btnDelete);
        answerDialog(null);
        assertTrue(!rows(3, R.id.txtDeviceAlias).contains(alias("Sottotetto")));
        assertEquals(6, devices.getAsJsonArray("rtx").size());
    }

    @Test
    public void replacesAnRtxOnlyWithTheCpadPassword() {
        openList();
        rowMenu(2, R.id.btnReplace);
        // The password 0000 is refused. The test polls for up to 3000 ms until the latest dialog
        // reads "Password errata!", then dismisses it so the next menu action starts without a
        // dialog open.
        answerDialog("0000");
        StandIns.await("refusal", () -> "Password errata!".equals(message()), 3000);
        ShadowDialog.getLatestDialog().dismiss();

        rowMenu(2, R.id.btnReplace);
        // With device.password() the replacement form opens. After the transfer, the rtx entry at
        // index 2 has the new serial and keeps its alias Caldaia.
        answerDialog(device.password());
        FragmentRtxEditingOperation replace = screen(FragmentRtxEditingOperation.class);
        type(replace, R.id.edtSerialNumber, "3000909");
        type(replace, R.id.edtVerificationCode, String.valueOf(checkCode(3000909)));
        shadowOf(activity).clickMenuItem(R.id.btnTransfer);
        screen(FragmentManageRtx.class);
        rows(4, R.id.txtDeviceSerialNumber);
        JsonObject replaced = devices.getAsJsonArray("rtx").get(2).getAsJsonObject();
        assertEquals(3000909, replaced.get("serial").getAsInt());
        assertEquals("Caldaia", replaced.get("alias").getAsString());
    }

    /**
     * Returns the text of the latest dialog's standard message view, or null when there is no
     * dialog or no such view. This lets the await above poll before any dialog has appeared.
     */
    private static String message() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
