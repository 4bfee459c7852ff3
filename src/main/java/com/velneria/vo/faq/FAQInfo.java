/*
 * Holds one entry as four text fields, set and read through accessors with no checks. num stays
 * text, so any numeric ordering needs parsing, and content keeps its "|" markers for the
 * displaying code to turn into breaks.
 */
package com.velneria.vo.faq;

import java.io.Serializable;

/**
 * One question of the FAQ list: its number, identity label, title and content ("|" marks a line
 * break).
 */
public class FAQInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String num;
	private String identity;
	private String title;
	private String content;

	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
