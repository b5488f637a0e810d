/*
 * Holds a server reply made of a numeric response state, a remark text and a list of OrderInfos
 * records, with getters, setters and a toString that prints all three.
 */
package com.lanrarel.truck.tiaoma.bean;

import java.util.List;

public class DetailsBean {

	private int ResponseState;
	private String ReMark;
	/**
	 * Stays null until setOrderInfoList is called, and toString then prints "null" for it.
	 */
	private List<OrderInfos> OrderInfoList ; 
	
	@Override
	public String toString() {
		return "DetailsBean [ResponseState=" + ResponseState + ", ReMark="
				+ ReMark + ", OrderInfoList=" + OrderInfoList + "]";
	}
	public int getResponseState() {
		return ResponseState;
	}
	public void setResponseState(int responseState) {
		ResponseState = responseState;
	}
	public String getReMark() {
		return ReMark;
	}
	public void setReMark(String reMark) {
		ReMark = reMark;
	}
	public List<OrderInfos> getOrderInfoList() {
		return OrderInfoList;
	}
	public void setOrderInfoList(List<OrderInfos> orderInfoList) {
		OrderInfoList = orderInfoList;
	}
	
	
}
