/*
 * A Serializable record of one log level: the leve and content strings plus a list of
 * ProgressLogDetail entries. The list is null until setDetail is called and is kept by reference,
 * not copied.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.io.Serializable;
import java.util.List;

public class ProgressLog implements Serializable {
	private List<ProgressLogDetail> detail;
	private String leve;
	private String content;

	public List<ProgressLogDetail> getDetail() {
		return detail;
	}

	public void setDetail(List<ProgressLogDetail> detail) {
		this.detail = detail;
	}

	public String getLeve() {
		return leve;
	}

	public void setLeve(String leve) {
		this.leve = leve;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
