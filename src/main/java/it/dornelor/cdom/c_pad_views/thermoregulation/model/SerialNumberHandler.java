/*
 * Parses and checks a device serial string of the form serial-check-type-manufacturer for one
 * editing section. The constructor splits the string on dashes and checks the check code with
 * checkSerialNumber. It then decodes the device type and accepts it only if it fits the section;
 * some types also need the current CDom to report support for them. The manufacturer is decoded
 * last. Each rejection throws UnvalidSerialNumberException with a localized message, so a built
 * object has passed the check code and its section's type check.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.model;

import android.content.Context;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.exception.UnvalidSerialNumberException;

public class SerialNumberHandler {

    /**
     * Chooses which device types the constructor accepts; FOR_H20_METER and
     * FOR_THERMO_STATIC_VALVE add no type check.
     */
    public enum CDOMEditingSection {
        FOR_H20_METER, FOR_HEAT_ALLOC, FOR_THERMO_ZONE_THERMOMETER, FOR_THERMO_VALVE, FOR_RTX,FOR_THERMO_STATIC_VALVE, FOR_ROLLER, FOR_DIRECT_COUNTER
    }

    private int deviceTypePosition;
    private int manufacturerIdPosition;
    private int serialNumber, checkCode;
    private DeviceType deviceType;
    private ManufacturerID manufacturer;

    public SerialNumberHandler(final Context context, final String serialNumberString, final CDOMEditingSection section) throws UnvalidSerialNumberException {
        final String[] serialStringArray = serialNumberString.split("-");
        // The length test runs first, so a string with fewer than four parts is rejected before
        // any part is parsed. A part that is not a number makes Integer.valueOf throw
        // NumberFormatException instead of UnvalidSerialNumberException.
        if ((serialStringArray == null) || (serialStringArray.length != 4) || !checkSerialNumber(Integer.valueOf(serialStringArray[0]), Integer.valueOf(serialStringArray[1]))){
            // numero seriale non valido
            throw new UnvalidSerialNumberException(context.getResources().getString(R.string.wrong_serial_number));
        } else {
            // Formato corretto
            serialNumber = Integer.valueOf(serialStringArray[0]);
            checkCode = Integer.valueOf(serialStringArray[1]);
            deviceType = DeviceType.getDeviceType(Integer.valueOf(serialStringArray[2]));
            switch (section){
                case FOR_H20_METER: break;
                case FOR_HEAT_ALLOC:{
                    if (deviceType != DeviceType.HEAT_USE_DISTRIBUTOR){
                        // numero seriale dispositivo di tipo non valido valido (= se non ripartitore)
                        throw new UnvalidSerialNumberException(context.getResources().getString(R.string.wrong_device_type));
                    }
                }break;
                case FOR_DIRECT_COUNTER:{
                    if (deviceType != DeviceType.HEAT_METER && deviceType != DeviceType.COOLING_METER && deviceType != DeviceType.HEAT_COOLING_METER){
                        throw new UnvalidSerialNumberException(context.getResources().getString(R.string.wrong_device_type));
                    }
                }break;
                case FOR_ROLLER:{
                    if (deviceType != DeviceType.ROLLER){
                        // numero seriale dispositivo di tipo non valido (= se non tapparella)
                        throw new UnvalidSerialNumberException(context.getResources().getString(R.string.wrong_device_type));
                    }
                }break;
                case FOR_THERMO_ZONE_THERMOMETER:{
                    // Thermometers and thermostats always pass. Hygrometers, built-in thermometers
                    // and static valves pass only if the current CDom reports extended get info,
                    // built-in thermometer or Vtrx05 support, in that order.
                    if ((deviceType != DeviceType.THERMOMETER) && (deviceType != DeviceType.THERMOSTAT) && (deviceType != DeviceType.HYGROMETER) && (deviceType != DeviceType.THERMOMETER_BUILT_IN) && (deviceType != DeviceType.THERMO_STATIC_VALVE)  || ((deviceType == DeviceType.HYGROMETER) && (!AppManager.getInstance().getCurrentCDom().SupportedExtendedThermoregGetInfo())) || ((deviceType == DeviceType.THERMOMETER_BUILT_IN) && (!AppManager.getInstance().getCurrentCDom().SupportedThermometerBuiltIn())) || ((deviceType == DeviceType.THERMO_STATIC_VALVE)  && (!AppManager.getInstance().getCurrentCDom().SupportedVtrx05()))) {
                        // numero seriale dispositivo di tipo non valido (= se non sensore di zona supportato)
                        throw new UnvalidSerialNumberException(context.getResources().getString(R.string.wrong_device_type));
                    }
                }break;
                case FOR_THERMO_VALVE:{
                    // Thermo valves pass; static valves pass only with Vtrx05 support.
                    if (((deviceType != DeviceType.THERMO_VALVE) & (deviceType != DeviceType.THERMO_STATIC_VALVE)) || ((deviceType == DeviceType.THERMO_STATIC_VALVE)  && (!AppManager.getInstance().getCurrentCDom().SupportedVtrx05()))){
                        // numero seriale dispositivo di tipo non valido (= se non valvola termoregolazione)
                        throw new UnvalidSerialNumberException(context.getResources().getString(R.string.wrong_device_type));
                    }
                }break;
                case FOR_RTX: {
                    // From firmware revision 129 on, RTX8, RTX2 and RTX1 are accepted; older
                    // firmware accepts only RTX8.
                    if (AppManager.getInstance().getCurrentCDom().getFwRevision() >= 129) {
                        if (deviceType != DeviceType.RTX8 & deviceType != DeviceType.RTX2 & deviceType != DeviceType.RTX1)
                            throw new UnvalidSerialNumberException(context.getResources().getString(R.string.wrong_device_type));
                    }
                     else {
                        if (deviceType != DeviceType.RTX8)
                            throw new UnvalidSerialNumberException(context.getResources().getString(R.string.wrong_device_type));
                    }
                }
                default: break;
            }
            // Reached only when the type check has not thrown.
            manufacturer = ManufacturerID.getManufacturer(Integer.valueOf(serialStringArray[3]));
        }
    }



    /**
     * Weights the serial, zero-padded to 12 digits, from its last digit with 3, 1, 3 and so on,
     * and sums the results. The check code is 10 minus the sum mod 10, or 0 when that remainder is
     * 0, and checkCode is cast to a byte before the comparison. Example: 123 pads to 000000000123,
     * giving 3*3 + 2 + 1*3 = 14; 14 mod 10 is 4, so the valid check code is 6.
     */
    public static boolean checkSerialNumber(final long serialNumber, final int checkCode){
        boolean check = false;
        final Byte checkCodeByte = (byte)checkCode;
        char[] serialArray = String.format("%012d", serialNumber).toCharArray();
        int checkSum = 0;
        for (byte i=1; i <= 12; i++){
            // 12-i walks the digits from the right, and subtracting 0x30 turns an ASCII digit into
            // its value.
            byte current = (byte)(serialArray[12-i] - 0x30);
            if (i%2 != 0){
                current = (byte)(current * 3);
            }
            checkSum += current;
        }
        checkSum = (byte)(checkSum % 10);
        if (checkSum != 0){
            checkSum = (byte)(10 - checkSum);
        }
        if (checkCodeByte == checkSum){
            check = true;
        }
        return check;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public int getCheckCode() {
        return checkCode;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public ManufacturerID getManufacturer() {
        return manufacturer;
    }
}
