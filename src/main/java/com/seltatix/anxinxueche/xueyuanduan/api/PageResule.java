/*
 * Adds the page count of a paged reply to the plain Result fields.
 */
package com.seltatix.anxinxueche.xueyuanduan.api;

/**
 * A paged reply: a Result that also carries the number of pages.
 */
public class PageResule extends Result {
	private int pageCount;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
