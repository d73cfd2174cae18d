package it.dornelor.cdom.c_pad_views.rtx.devices;

import com.google.gson.annotations.SerializedName;

/**
 * Not the powerBar.model.PowerBar that Rtx holds and uses for its channel count.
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
}
