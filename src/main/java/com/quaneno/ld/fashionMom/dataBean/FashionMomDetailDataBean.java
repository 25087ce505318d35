/*
 * Plain holder for one image of a detail set. It carries addresses for the medium and original
 * sizes plus the original's pixel dimensions.
 */
package com.quaneno.ld.fashionMom.dataBean;

import java.io.Serializable;

/**
 * Describe：时尚孕妈详情的一张图片；随 "list" extra 传给大图界面，所以可序列化
 */
public class FashionMomDetailDataBean implements Serializable {

    private String id;
    //中图地址
    private String fileurl;
    //原图地址
    private String bigImgUtl;
    //图片文件名（服务器上的路径）
    private String imgName;
    /**
     * Pixel size of the original. BigImgSegmentationShowAdapter derives its row count, row heights
     * and sample size from these values, so both must be positive and match the downloaded file.
     */
    private int width;
    private int height;
    //在图集中的位置
    private int position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getBigImgUtl() {
        return bigImgUtl;
    }

    public void setBigImgUtl(String bigImgUtl) {
        this.bigImgUtl = bigImgUtl;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
