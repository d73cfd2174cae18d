/*
 * Holds the outcome of one received packet: the operation or direct-counter code it answers, the
 * sender's serial number and IP address, a decoded response object, and an error status.
 */
package it.dornelor.cdom.command_manager;

import it.dornelor.cdom.tools.enumerator.DirectCntrsRequestAndResponse;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

public class RecivedPacketResponse {

    private OperationCode operationCode;
    private DirectCntrsRequestAndResponse dcntrCode;
    private int serialNumber = -1;
    private String ipAddress = "0.0.0.0";
    private Object responseObject = null;
    /**
     * Starts as NONE, so a response whose error is never set is handled by OperationManager as a
     * success.
     */
    private RecivedPacketError error = RecivedPacketError.NONE;

    public void setResponseObject(Object respObj){
        responseObject = respObj;
    }

    public void setError(RecivedPacketError packetError){
        error = packetError;
    }

    public Object getResponseObject(){
        return  responseObject;
    }

    public RecivedPacketError getError(){
        return error;
    }

    /**
     * Never returns null, since an unset code reads as UNKNOWN; callers can switch on it without a
     * null check.
     */
    public OperationCode getOperationCode() {
        return (null != operationCode)?operationCode:OperationCode.UNKNOWN;
    }

    public void setOperationCode(OperationCode operationCode) {
        this.operationCode = operationCode;
    }

    public void setDcntResponseCode(DirectCntrsRequestAndResponse dcntResponseCode) {
        this.dcntrCode = dcntResponseCode;
    }

    public DirectCntrsRequestAndResponse getDcntResponseCode() {
        // Like getOperationCode, it falls back to UNKNOWN when no code was set.
        return (null != dcntrCode)?dcntrCode:DirectCntrsRequestAndResponse.UNKNOWN;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
