/*
 * Holds a two-field server reply of a response state and a remark text, with getters, setters and
 * toString; ResponseState is 0 until set.
 */
package com.lanrarel.truck.tiaoma.bean;

public class UploadBean {

	private int ResponseState;
	private String ReMark;
	
	@Override
	public String toString() {
		return "UploadBean [ResponseState=" + ResponseState + ", ReMark="
				+ ReMark + "]";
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
	
	
}
