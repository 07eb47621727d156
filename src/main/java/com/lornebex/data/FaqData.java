package com.lornebex.data;

/**
 * One FAQ entry: its title and its answer text.
 */
public class FaqData {

	/**
	 * Both fields are final and kept exactly as given, null included.
	 */
	private final String title, detail;

	// FAQ passes the entry's id too; nothing reads it.
	public FaqData(String id, String title, String detail) {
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
