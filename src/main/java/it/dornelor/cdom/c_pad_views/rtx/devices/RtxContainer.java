/*
 * Holds the RTX list received from the device, the index of the next RTX to request, and a byte
 * matrix with one row per RtxApplication. GetNumOfRtxByRequiredFunction reads a row of that
 * matrix.
 */
package it.dornelor.cdom.c_pad_views.rtx.devices;

import it.dornelor.cdom.tools.enumerator.RtxApplication;

import java.util.ArrayList;

public class RtxContainer {
    private ArrayList<Rtx> rtx;
    /**
     * The default is 5 rows of 17 bytes. Rows are indexed by RtxApplication.getRawValue.
     */
    private byte[][] rtxForRelativeFunctionArray = new byte[5][17];
    private int IdOfNextRtxToRequest;

    /**
     * The list is created lazily, so callers never get null even before SetRtx is called.
     */
    public ArrayList<Rtx> getRtx() {
        if (rtx == null) {
            rtx = new ArrayList<>();
        }
        return rtx;
    }

    public void SetRtx(ArrayList<Rtx> Rtxs) {
        this.rtx = Rtxs;
    }

    public int GetIdOfNextRtxToRequest() {
        return IdOfNextRtxToRequest;
    }

    public void SetIdOfNextRtxToRequest(int number) {
        IdOfNextRtxToRequest = number;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * here.
     */
    public void SetMatrixOfRtxForEveryFunction(byte[][] rtxForRelativeFunctionArray) {
        this.rtxForRelativeFunctionArray = rtxForRelativeFunctionArray;
    }

    /**
     * The application's raw value must be a valid row index, 0 to 4 for the default matrix.
     * Otherwise an ArrayIndexOutOfBoundsException is thrown.
     */
    public byte[] GetNumOfRtxByRequiredFunction(RtxApplication rtxApplication) {
        return rtxForRelativeFunctionArray[RtxApplication.getRawValue(rtxApplication)];
    }
}
