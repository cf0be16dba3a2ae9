/*
 * Serializable row for the bus choice list: a record number, plate id, boarding time, school,
 * route and two plate strings. Fields are public and also have plain getters and setters.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import java.io.Serializable;

/**
 * 项目名称：anxinxueche
 * 类名称：ItemBusRote
 * 类描述：班车选择中，关于学员班车选择列表显示
 */
public class ItemBusRote implements Serializable {
	// 班车预约中班车的需显示的内容
    public String carNumber;   // 记录编号
	/**
	 * A separate string from carNumber and carFullNumber; the class never derives one of these
	 * from another.
	 */
	public String caraIDNumber;		// 车牌号的ID
	public String carTime;		// 上车时间
	public String carSchool;		// 学校名称
	public String carRoute;		// 车的路线
	/**
	 * carArealNumber and carFullNumber are both filled independently; nothing here joins a prefix
	 * to a number, so callers choose which one to show.
	 */
	public String carArealNumber;		// 完整的车牌的编号
	public String carFullNumber;		// 车牌号码

    /**
     * Accessor names mirror the field spelling caraIDNumber, so a rename must change the field and
     * both methods together.
     */
    public String getCaraIDNumber() {
        return caraIDNumber;
    }

    public void setCaraIDNumber(String caraIDNumber) {
        this.caraIDNumber = caraIDNumber;
    }

    public String getCarRoute() {
		return carRoute;
	}
	public void setCarRoute(String carRoute) {
		this.carRoute = carRoute;
	}
	public String getCarSchool() {
		return carSchool;
	}
	public void setCarSchool(String carSchool) {
		this.carSchool = carSchool;
	}
	public String getCarTime() {
		return carTime;
	}
	public void setCarTime(String carTime) {
		this.carTime = carTime;
	}

    /**
     * Returns the record number, not a plate string, despite sitting among the plate fields.
     */
    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getCarArealNumber() {
		return carArealNumber;
	}
	public void setCarArealNumber(String carArealNumber) {
		this.carArealNumber = carArealNumber;
	}
	public String getCarFullNumber() {
		return carFullNumber;
	}
	public void setCarFullNumber(String carFullNumber) {
		this.carFullNumber = carFullNumber;
	}


}
