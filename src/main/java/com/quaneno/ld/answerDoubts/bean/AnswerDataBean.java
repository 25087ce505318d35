/*
 * Plain holder for one answer or follow-up under a question, filled through setters and read by
 * AnswerAdapter. Every field is a string except the image list, which stays a raw JSON array.
 */
package com.quaneno.ld.answerDoubts.bean;

import org.json.JSONArray;

/**
 * 问题的一条回答或追问
 */
public class AnswerDataBean {
    private String id;
    private String content;
    /**
     * "1": 提问者的追问；其他：回答
     */
    private String add_ask;
    private String member_id;
    /**
     * A path, not a full address: AnswerAdapter prefixes it with IMAGE_SEBER_API and
     * MINI_IMAGE_API.
     */
    private String member_imgurl;
    private String member_name;
    /**
     * Shown by AnswerAdapter exactly as stored.
     */
    private String time_str;
    /**
     * 图片列表，每项的 real_name 为图片路径
     */
    private JSONArray file_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_ask() {
        return add_ask;
    }

    public void setAdd_ask(String add_ask) {
        this.add_ask = add_ask;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_imgurl() {
        return member_imgurl;
    }

    public void setMember_imgurl(String member_imgurl) {
        this.member_imgurl = member_imgurl;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public JSONArray getFile_list() {
        return file_list;
    }

    public void setFile_list(JSONArray file_list) {
        this.file_list = file_list;
    }
}
