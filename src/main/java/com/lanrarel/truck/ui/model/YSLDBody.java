/*
 * Holds one box code, its scan flag and an ID, all Strings; the constructor sets them in that
 * order.
 */
package com.lanrarel.truck.ui.model;

public class YSLDBody {
	public String boxCode;
	public String isScan;
	/**
	 * ID is private, while boxCode and isScan are public and can also be changed directly.
	 */
	private String ID;

	public YSLDBody(String boxCode, String isScan, String ID) {
		this.boxCode = boxCode;
		this.isScan = isScan;
		this.ID = ID;
	}

	public String getBoxCode() {
		return boxCode;
	}

	public void setBoxCode(String boxCode) {
		this.boxCode = boxCode;
	}

	public String getIsScan() {
		return isScan;
	}

	public void setIsScan(String isScan) {
		this.isScan = isScan;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}
}
