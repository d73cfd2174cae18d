/*
 * Plain data holder describing a bidirectional receiver: identity numbers, firmware revision,
 * alarm and broadcast flags, signal levels, season enables and its channel and pump lists. Rtx's
 * constructor reads ManufacturerId, DeviceType, SerialNumber and the alias from it.
 */
package it.dornelor.cdom.c_pad_views.rtx.devices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BidirRx_Info {

    public int CdomSerialNumber;
    public int DeviceType;
    public int ManufacturerId;
    public int CdomFunction;
    public int SerialNumber;
    public String FwRevision;
    public int TxCadence;
    public boolean ZoneNotAssociated;
    public boolean AlarmNotBar;
    public boolean AlarmReceiverTimeot;
    public boolean BroadcastAtLeastOnce;
    public boolean BroadcastAtLeastOnceFromStartTest;
    public boolean BroadcastAtLeastOnceFromMidnight;
    public int LastResetCause;
    private String Alias;
    public int BarType;
    /**
     * Both lists start empty rather than null.
     */
    public List<BidirRx_Channel> Channel = new ArrayList<>();
    public List<BidirRx_Pump> Pump = new ArrayList<>();
    public int Rssi;
    public int RssiLastNoise;
    public Date LastTxDate;
    public boolean AlarmCentralTimeout;
    public boolean ReleStateInAlarm;
    public boolean SummerEnable;
    public boolean WinterEnable;

    public String getAlias() {
        return Alias;
    }

    /**
     * Declared as non-static inner classes, so each channel or pump entry can only be created
     * through an enclosing BidirRx_Info instance.
     */
    public class BidirRx_Channel
    {
        public int ChannelNum;
        public int ZoneId;
        public boolean State;
    }

    public class BidirRx_Pump
    {
        public int DelayValue;
        public int DelayRole;
        public boolean State;
    }
}
