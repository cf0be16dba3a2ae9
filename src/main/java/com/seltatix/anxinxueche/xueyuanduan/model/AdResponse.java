/*
 * Holds the carousel ad response on top of BaseModel: an image count and the list of AdItem
 * entries. imgCount is stored separately, and nothing here keeps it equal to the list size.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

import com.jalrevik.base.BaseModel;

import java.util.List;

public class AdResponse extends BaseModel {
    private int imgCount;       // 界面上轮播的广告图片个数
    private List<AdItem> imgList;       // 界面上轮播的广告图片列表

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public List<AdItem> getImgList() {
        return imgList;
    }

    public void setImgList(List<AdItem> imgList) {
        this.imgList = imgList;
    }
}
