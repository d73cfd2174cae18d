package it.dornelor.cdom.tools.permissions;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for one runtime permission on behalf of a fragment. The fragment forwards its
 * onRequestPermissionsResult here, and the callback given with the request gets the outcome.
 * Only the last request is remembered.
 */
public class PermissionRequest {

    //region VARIABLES
    public static final int PERMISSION_REQUEST_CODE = 100;
    private static PermissionRequestCallback callback;
    //endregion VARIABLES

    /**
     * A permission already held is reported at once through permissionGranted; otherwise the
     * system prompt is shown.
     */
    public static void requestPermission(Fragment fragment, PermissionRequestCallback requestCallback, String permission) {
        callback = requestCallback;
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            requestCallback.permissionGranted(permission);
        } else {
            fragment.requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Results for other request codes are ignored. A denied permission reports its name through
     * permissionRejected.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || callback == null)
            return;
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                callback.permissionGranted(permissions[i]);
            else
                callback.permissionRejected(permissions[i]);
        }
    }
}
