package it.dornelor.cdom.tools.permissions;

/**
 * Outcome of a PermissionRequest.requestPermission call.
 */
public interface PermissionRequestCallback {

    void permissionGranted(String permission);

    void permissionRejected(String options);
}
