/*
 * Immutable holder of one group name, set once in the constructor.
 */
package com.lanrarel.truck.ui.model;

/**
 * 任务列表的分组：一组的名称（运输类型、提货方或收货方）。
 */
public class Address {

	private String address;

	public Address(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
