/*
 * Holds one waybill task: the waybill code, client code, shipper and receiver names, waybill time,
 * a back code and a scan value. All are private Strings. The constructor sets every field at once,
 * and the setters can change any of them afterwards.
 */
package com.lanrarel.truck.ui.model;

public class WayCodeMission {

	private String wayCode;
	private String clientCode;
	private String shipperName;
	private String receiverName;
	private String wayTime;
	private String backCode;
    /**
     * The scan value is a free string; this class gives it no fixed set of values.
     */
    private String scan;

	/**
	 * All seven parameters are Strings, so passing them in the wrong order still compiles. The
	 * order is waybill code, client code, shipper, receiver, time, back code, scan.
	 */
	public WayCodeMission(String wayCode, String clientCode, String shipperName, String receiverName, String wayTime, String backCode,String scan) {
		this.wayCode = wayCode;
		this.clientCode = clientCode;
		this.shipperName = shipperName;
		this.receiverName = receiverName;
		this.wayTime = wayTime;
		this.backCode = backCode;
        this.scan = scan;
	}

	public String getWayCode() {
		return wayCode;
	}

	public void setWayCode(String wayCode) {
		this.wayCode = wayCode;
	}

	public String getShipperName() {
		return shipperName;
	}

	public void setShipperName(String shipperName) {
		this.shipperName = shipperName;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getClientCode() {
		return clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	public String getWayTime() {
		return wayTime;
	}

	public void setWayTime(String wayTime) {
		this.wayTime = wayTime;
	}

	public String getBackCode() {
		return backCode;
	}

	public void setBackCode(String backCode) {
		this.backCode = backCode;
	}

	public String getScan() {
		return scan;
	}

	public void setScan(String scan) {
		this.scan = scan;
	}
}
