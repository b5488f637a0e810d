/*
 * Immutable record of one nearby place, set in the constructor. Distance is kept as a String, so
 * it must be parsed before sorting; as text, "900" sorts after "1200".
 */
package com.lanrarel.truck.ui.model;

/**
 * 周边地点（加油站、维修站、收费站、服务区）：名称、地址、电话、距离
 */
public class GasFuel {
	private String name;// 名称
	private String address;// 地址
	private String tel;// 电话
	private String distance;// 距离（米）

	public GasFuel(String name, String address, String tel, String distance) {
		this.name = name;
		this.address = address;
		this.tel = tel;
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getDistance() {
		return distance;
	}
}
