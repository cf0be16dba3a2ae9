/*
 * A student's profile: the ids and names of the student and the school, a head image address,
 * idCard, mobile, the study city's id and address, and the two adminission values. Every field is
 * a String stored as set with no checks, and every field is null until set.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class User {
	private String studentId;
	private String studentName;
	private String headImg;
	/**
	 * idCard and mobile are held as plain text in memory, and nothing here masks or formats them.
	 */
	private String idCard;
	private String schoolId;
	private String schoolName;
	/**
	 * mobile is not checked against StrUtil's pattern here, so a caller that wants that check must
	 * call isMobileNo itself.
	 */
	private String mobile;
	private String studyCityId;
	private String studyCityUrl;
	/**
	 * adminissionFlag and adminissionCode are independent strings, and nothing here ties the
	 * presence of the code to the value of the flag.
	 */
	private String adminissionFlag;
	private String adminissionCode;

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getStudyCityId() {
		return studyCityId;
	}

	public void setStudyCityId(String studyCityId) {
		this.studyCityId = studyCityId;
	}

	public String getStudyCityUrl() {
		return studyCityUrl;
	}

	public void setStudyCityUrl(String studyCityUrl) {
		this.studyCityUrl = studyCityUrl;
	}

	public String getAdminissionFlag() {
		return adminissionFlag;
	}

	public void setAdminissionFlag(String adminissionFlag) {
		this.adminissionFlag = adminissionFlag;
	}

	public String getAdminissionCode() {
		return adminissionCode;
	}

	public void setAdminissionCode(String adminissionCode) {
		this.adminissionCode = adminissionCode;
	}
}
