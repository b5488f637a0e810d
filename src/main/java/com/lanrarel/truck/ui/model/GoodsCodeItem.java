/*
 * Immutable pair of a code and its scan time; only the code has a getter.
 */
package com.lanrarel.truck.ui.model;

/**
 * 已扫条码列表的一行：条码和扫描时间
 */
public class GoodsCodeItem {
	private String code;
	private String time;

	public GoodsCodeItem(String code, String time) {
		this.code = code;
		this.time = time;
	}

	public String getCode() {
		return code;
	}
}
