/*
 * Holds one article's identifiers, set only by the constructor and read through getters;
 * ActionUtil reads them to build the share request, and the tests use them as fixtures.
 */
package com.brasavia.android.module.object;

/**
 * An article of the paper
 */
public class Editorial {

	/**
	 * A numeric id, so it is sent in the share request without URL encoding.
	 */
	private int xmlId;
	private String title;
	private String issue;
	private String edition;
	private String page;

	public Editorial(int xmlId, String title, String issue, String edition, String page) {
		this.xmlId = xmlId;
		this.title = title;
		this.issue = issue;
		this.edition = edition;
		this.page = page;
	}

	public int getXmlId() {
		return xmlId;
	}

	public String getTitle() {
		return title;
	}

	public String getIssue() {
		return issue;
	}

	public String getEdition() {
		return edition;
	}

	public String getPage() {
		return page;
	}
}
