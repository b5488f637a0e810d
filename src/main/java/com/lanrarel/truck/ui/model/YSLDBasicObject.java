/*
 * Mutable bean for one box, filled through setters; all five fields stay null until set. scanType
 * is a String, so a test for the scanned state must compare against "2" with equals, not ==.
 */
package com.lanrarel.truck.ui.model;

/**
 * 预约单的一箱：装运单号、箱号、扫描状态（"2"为已扫描）、箱ID、货主ID
 */
public class YSLDBasicObject {
	private String clientCode;
	private String boxCode;
	private String scanType;
	private String id;
	private String shipperId;

	public String getClientCode() {
		return clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	public String getBoxCode() {
		return boxCode;
	}

	public void setBoxCode(String boxCode) {
		this.boxCode = boxCode;
	}

	public String getScanType() {
		return scanType;
	}

	public void setScanType(String scanType) {
		this.scanType = scanType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShipperId() {
		return shipperId;
	}

	public void setShipperId(String shipperId) {
		this.shipperId = shipperId;
	}
}
