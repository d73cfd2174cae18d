/*
 * Declares the heat-allocator operations, matching the water-meter ones: build, add, replace, edit
 * and remove, plus requests for the allocator list, alarms and usage. The list request takes a
 * HeatAllcatorOffsetRequest selecting which allocators to fetch.
 */
package it.dornelor.cdom.command_manager;

import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAlloc;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;

import java.io.IOException;

import org.json.JSONException;

public interface HeatAllocInterface {

    HeatAlloc createHeatHalloc(int serialNumber, String alias, ManufacturerID manufacturerId);
    void setNewDevice(HeatAlloc heatAlloc) throws IOException;
    void replaceHeatAlloc(HeatAlloc oldHeatAlloc, HeatAlloc newHeatAlloc) throws IOException;
    void editHeatAlloc(HeatAlloc oldHeatAlloc, HeatAlloc newHeatAlloc) throws IOException;
    void removeDevice(HeatAlloc heatAlloc) throws IOException;
    void getHeatAllocs(HeatAllcatorOffsetRequest offset) throws IOException, JSONException;
    void getHeatAlarms() throws IOException;
    void removeHeatAlarms() throws IOException;
    void getHeatUses(int[] indexes) throws IOException, JSONException;

    /**
     * Each constant stores a fixed int in value: FIRST_GROUP is 0, SECOND_GROUP is 8 and ALL is
     * 16.
     */
    enum HeatAllcatorOffsetRequest {
        FIRST_GROUP(0),
        SECOND_GROUP(8),
        ALL(16);

        private int value;
        HeatAllcatorOffsetRequest(int value) {
            this.value = value;
        }
    }
}
