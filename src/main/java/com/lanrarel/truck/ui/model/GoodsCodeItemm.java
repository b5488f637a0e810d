/*
 * Immutable holder of one code string, set in the constructor.
 */
package com.lanrarel.truck.ui.model;

/**
 * 未扫描条码列表的一行
 */
public class GoodsCodeItemm {
	private String code;

	public GoodsCodeItemm(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
