/*
 * Base for request payloads; each instance copies the current device's serial number and PIN when
 * it is created.
 */
package it.dornelor.cdom.tools.server_client;

import it.dornelor.cdom.app_manager.AppManager;

public class WcfRequest {

            // - SerialNumber:32-bit signed int
      public final int CdomSerialNumber = AppManager.getInstance().getCurrentCDom().getSerialNumber();

            // - Pin:32-bit signed int
      public final int Pin = AppManager.getInstance().getCurrentCDom().getPinCode();
}
