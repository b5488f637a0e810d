/*
 * Group header holding a code, a fixed total, and a count num. Only num can change after
 * construction; for example, it can rise from 3 to 4 while total stays 10.
 */
package com.lanrarel.truck.ui.model;

/**
 * 入库扫描分组的表头：装运单号、箱数、已扫箱数
 */
public class YSLDHeader {
	private String clientCode;
	private int total;
	private int num;

	public YSLDHeader(String clientCode, int total, int num) {
		this.clientCode = clientCode;
		this.total = total;
		this.num = num;
	}

	public String getClientCode() {
		return clientCode;
	}

	public int getTotal() {
		return total;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
