/*
 * Plain holder for one fashion-list entry, filled through setters. FashionMomAdapter reads only
 * the title and the image address.
 */
package com.quaneno.ld.fashionMom.dataBean;

/**
 * Describe：时尚孕妈列表的一项（图片、标题）
 */
public class FashionMomDataBean {

    private String id;
    //图片地址
    private String imgUrl;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
