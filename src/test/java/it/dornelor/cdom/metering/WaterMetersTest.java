package it.dornelor.cdom.metering;

import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Water meters (Home's water button) against the C-PAD stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WaterMetersTest extends MeteringScreens {

    @Test
    public void listShowsEveryMeterWithItsCounter() {
        click(R.id.imgBtnWaterUses);
        RecyclerView list = list(3);
        // three meters: counters asked for meters 1-2, then for meter 3
        assertEquals("10000001", text(list.getChildAt(0), R.id.txtDeviceSerialNumber));
        assertEquals("Kitchen", text(list.getChildAt(0), R.id.txtDeviceAlias));
        assertEquals("152.340 mc", text(list.getChildAt(0), R.id.txtActualUseValue));
        assertEquals("5.000 mc", text(list.getChildAt(2), R.id.txtActualUseValue));
    }
}
