/*
 * Represents the auxiliary output of a receiver as a Channel with zone -1, unmanaged and off,
 * whose reported state comes from its own outputState field instead of the inherited channel
 * state. It is always named "AUX", and its delay goes either into the inherited delay enum or,
 * with the int constructor, into the inherited raw delay value.
 */
package it.dornelor.cdom.c_pad_views.rtx.devices;

import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpAppliedDelay;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpDelayType;

public class Pump extends Channel {
    private boolean outputState;

    public Pump(boolean outputState, RtxChannelOrPumpAppliedDelay delay, int number) {
        super(number, -1, false, false);
        super.SetDelay(delay);
        this.outputState = outputState;
    }
    public Pump(boolean outputState, int delay, int number) {
        super(number, -1, false, false);
        this.outputState = outputState;
        super.SetDelayAsIntegerValue(delay);
    }

    public int getDelayValue(){return super.GetDelayAsIntegerValue();}

    @Override
    public void SetNumber(int number) {
        super.SetNumber(number);
    }

    /**
     * SetState on the parent class does not change this result; only a constructor sets
     * outputState.
     */
    @Override
    public boolean GetState() {
        return outputState;
    }

    @Override
    public RtxChannelOrPumpAppliedDelay GetDelay() {
        return super.GetDelay();
    }

    @Override
    public void SetDelay(RtxChannelOrPumpAppliedDelay delay) {
        super.SetDelay(delay);
    }

    @Override
    public void SetDelayType(RtxChannelOrPumpDelayType delayType) {
        super.SetDelayType(delayType);
    }

    @Override
    public RtxChannelOrPumpDelayType GetDelayType() {
        return super.GetDelayType();
    }

    @Override
    public String GetName() {
        return "AUX";
    }
}
