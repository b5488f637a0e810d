/*
 * Mutable bean for one push message: an int id, title, type, time and content strings, and a
 * checked flag. Time is stored as text, so any ordering by time depends on its format. checked is
 * false for a new instance.
 */
package com.lanrarel.truck.ui.model;

/**
 * 推送消息：标题（通知类型）、任务类型、时间、内容；checked 为未读
 */
public class DriverMessage {

	private int id;
	private String title;
	private String type;
	private String time;
	private String content;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
