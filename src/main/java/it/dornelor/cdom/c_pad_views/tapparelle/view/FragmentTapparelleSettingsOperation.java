/*
 * Holds a roller and an RtxManager passed in through setters and inflates the roller settings
 * layout. setRtxManager also registers this fragment as the manager's response listener; every
 * callback here has an empty body, so while it is registered the manager's answers have no effect
 * until another screen, such as FragmentTapparelleHome on resume, registers itself again.
 */
package it.dornelor.cdom.c_pad_views.tapparelle.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.c_pad_views.rtx.model.RtxManager;
import it.dornelor.cdom.tools.enumerator.RtxApplication;

public class FragmentTapparelleSettingsOperation extends Fragment implements RtxManager.OnRtxManagerResponseListener{

    View view = null;

    private RtxManager manager;
    public Rtx currentRtx;
    private RtxApplication idFunction = RtxApplication.ROLLER;

    public void setCurrentRtx(Rtx currentRtx) {
        this.currentRtx = currentRtx;
    }

    /**
     * Registering is a side effect of this setter, so calling it takes the manager's answers away
     * from whichever fragment held them.
     */
    public void setRtxManager(RtxManager manager) {
        this.manager = manager;
        manager.setOnRtxManagerResponseListener(this);
    }

    @Override
    /**
     * Inflates the roller settings operation layout.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_roller_settings_operation, container, false);
        return view;
    }

    @Override
    public void onRtxManagerError(String message, int errCode) {

    }

    @Override
    public void onGetGeneralGetPassword(Object object) {

    }

    @Override
    public void onRtxGetResponse(RtxContainer rtxContainer) {

    }

    @Override
    public void onRtxCompleteOperation() {

    }

    @Override
    public void onRtxGetAlarmsEnd() {

    }
}
