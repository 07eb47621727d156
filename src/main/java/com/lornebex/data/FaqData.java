package com.lornebex.data;

/**
 * One FAQ entry: its title and its answer text.
 */
public class FaqData {

	private final String id, title, detail;

	public FaqData(String id, String title, String detail) {
		this.id = id;
		this.title = title;
		this.detail = detail;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}
}
