/*
 * Immutable row for a performance query: the values are fixed in the constructor and only read
 * through getters. count, finishCount and unfinishCount are stored as given, and nothing ties them
 * together.
 */
package com.lanrarel.truck.ui.model;

/**
 * 业绩查询的一行：日期、任务数、完成数、未完成数及原因
 */
public class Achieve {

	private String time;
	private int count;
	private int finishCount;
	private int unfinishCount;
	private String reason;

	public Achieve(String time, int count, int finishCount, int unfinishCount, String reason) {
		this.time = time;
		this.count = count;
		this.finishCount = finishCount;
		this.unfinishCount = unfinishCount;
		this.reason = reason;
	}

	public String getTime() {
		return time;
	}

	public int getCount() {
		return count;
	}

	public int getFinishCount() {
		return finishCount;
	}

	public int getUnfinishCount() {
		return unfinishCount;
	}

	public String getReason() {
		return reason;
	}
}
