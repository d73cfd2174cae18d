/*
 * Holds one power bar's settings: its channel-count type, a missing flag, an error byte, the
 * working season, a pump and the channels tied to it. Numeric type codes from the constructors and
 * SetPowerBarType map to TypePowerBar, with unknown codes falling back to four channels. The
 * channel count is then parsed from the constant's name. The season converts both ways between a
 * two-bit value and SeasonName, so SetSeasonWorkingByValue and GetSeasonWorkingAsByteValue
 * round-trip for 0 to 3.
 */
package it.dornelor.cdom.c_pad_views.powerBar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.rtx.devices.Pump;
import it.dornelor.cdom.tools.enumerator.SeasonName;

/**
 * The wired 485 power bar: its type (channel count), working season, pump delay and the zone of
 * each channel. Rtx holds one for its channel count.
 */
public class PowerBar {

    /**
     * Gson writes these constants as "0" to "3", the same codes the constructor accepts.
     */
    public enum TypePowerBar{
        @SerializedName("0")
        CH_4(),
        @SerializedName("1")
        CH_6(),
        @SerializedName("2")
        CH_8(),
        @SerializedName("3")
        CH_16();
    }

    private TypePowerBar  typePowerBar;
    private boolean powerBarMissing;
    private byte error;
    /**
     * Starts as NOTHING, which GetSeasonWorkingAsByteValue reads back as 0.
     */
    private SeasonName seasonWorking = SeasonName.NOTHING;
    private Pump pump;
    /**
     * Starts empty; SetAssociatedChannels swaps in the caller's own list object, so later changes
     * the caller makes to that list show here.
     */
    private List<Channel> associatedChannels = new ArrayList<>();

    public PowerBar() {
        // Code 0 gives the default type, CH_4.
        this(0);
    }

    /*
    * id = "0" canali = 4
    * id = "1" canali = 6
    * id = "2" canali = 8
    * id = "3" canali = 16
    * */
    public PowerBar(int idPower) {
        switch (idPower){
            case 0:
                typePowerBar = TypePowerBar.CH_4;
                break;
            case 1:
                typePowerBar = TypePowerBar.CH_6;
                break;
            case 2:
                typePowerBar = TypePowerBar.CH_8;
                break;
            case 3:
                typePowerBar = TypePowerBar.CH_16;
                break;
            // Unknown ids fall back to 4 channels, as 0 does.
            default:
                typePowerBar = TypePowerBar.CH_4;
        }
    }
    public TypePowerBar GetPowerBarType(){
        return typePowerBar;
    }
    public void SetPowerBarMissingState(boolean state){
        powerBarMissing = state;
    }
    public void SetPowerBarMissing(boolean state){
        SetPowerBarMissingState(state);
    }

    public void SetPowerBarType(byte idType){
        // The mask reads the byte as unsigned, so (byte)0x83 becomes 131, not -125. Both would
        // fall to CH_4 anyway, while 0 to 3 map as in the constructor.
        typePowerBar = new PowerBar(idType & 0xff).GetPowerBarType();
    }

    public int GetNumOfAvailableChannels(){
        // The count is parsed from the constant's name: "CH_16" splits on '_' into "CH" and "16",
        // giving 16. A constant not named CH_<number> would break this.
        return Integer.parseInt(typePowerBar.toString().split("_")[1]);
    }

    public void setError(byte error){
        this.error = error;
    }

    /**
     * Bit 0 is winter and bit 1 is summer.
     */
    public void SetSeasonWorkingByValue(int value){
        // Only the low two bits count, so 6 (binary 110) reads as 2, SUMMER.
        switch (value & 0x03){
            case 1:
                seasonWorking = SeasonName.WINTER;
                break;
            case 2:
                seasonWorking = SeasonName.SUMMER;
                break;
            case 3:
                seasonWorking = SeasonName.WINTER_SUMMER;
                break;
            default:
                seasonWorking = SeasonName.NOTHING;
                break;
        }
    }

    public void SetSeasonWorking(SeasonName seasonName){
        seasonWorking = seasonName;
    }

    public SeasonName GetSeasonWorking(){
        return seasonWorking;
    }

    public byte GetSeasonWorkingAsByteValue(){
        switch (seasonWorking){
            case WINTER:
                return 1;
            case SUMMER:
                return 2;
            case WINTER_SUMMER:
                return 3;
            default:
                // NOTHING and any other season give 0.
                return 0;
        }
    }

    public void SetPump(Pump pump){
        this.pump = pump;
    }

    public Pump GetPump(){
        return pump;
    }

    public void SetAssociatedChannels(ArrayList<Channel> channels){
        associatedChannels = channels;
    }

    public List<Channel> GetAssociatedChannels(){
        return associatedChannels;
    }
}
