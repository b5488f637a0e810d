/*
 * Immutable record of one scanned code with its time and uploader, all stored as strings and only
 * read through getters.
 */
package com.lanrarel.truck.ui.model;

/**
 * 扫描历史的一条：条码、扫描时间、上传人
 */
public class TiaoMa {
	private String code;
	private String time;
	private String person;

	public TiaoMa(String code, String time, String person) {
		this.code = code;
		this.time = time;
		this.person = person;
	}

	public String getCode() {
		return code;
	}

	public String getTime() {
		return time;
	}

	public String getPerson() {
		return person;
	}
}
