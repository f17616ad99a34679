/*
 * 一条舆情文章 (列表项 / 详情页对象)。DECODER 给出 List<SearchWeb> 类型供 Gson 解析数组。
 * JSON keys: docId, title, url, date ("yyyy-MM-dd HH:mm"), source, author, content, topicId, topicCount, read, save, report
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * One object serves both the list row and the detail page; Gson fills it through the
 * SerializedName keys, and the setters change only this instance.
 */
public class SearchWeb implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The anonymous subclass keeps the generic type List<SearchWeb>, which erasure would otherwise
     * lose; pass DECODER.getType() to Gson's fromJson to get a typed list back from a JSON array.
     */
    public static TypeToken DECODER = new TypeToken<List<SearchWeb>>() {};

    //文章编号
    @SerializedName("docId")
    private String docId;
    //标题
    @SerializedName("title")
    private String title;
    //原文链接
    @SerializedName("url")
    private String url;
    //发布时间
    @SerializedName("date")
    private String date;
    //来源
    @SerializedName("source")
    private String source;
    //作者
    @SerializedName("author")
    private String author;
    //摘要
    @SerializedName("content")
    private String content;
    //相关话题编号
    @SerializedName("topicId")
    private String topicId;
    //相关文章数
    @SerializedName("topicCount")
    private int topicCount;
    //是否已读
    @SerializedName("read")
    private boolean read;
    //是否已收藏
    @SerializedName("save")
    private boolean save;
    //是否已上报
    @SerializedName("report")
    private boolean report;

    /**
     * Kept as a String, exactly as the server sends it.
     */
    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returned as the raw text; nothing here parses or reformats it.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * No setter: the topic id comes only from parsing.
     */
    public String getTopicId() {
        return topicId;
    }

    /**
     * Primitive, so it is 0 when topicCount is absent.
     */
    public int getTopicCount() {
        return topicCount;
    }

    /**
     * The three flags are primitives, so any key missing from the JSON reads as false.
     */
    public boolean isRead() {
        return read;
    }

    /**
     * Changes only this object; the server is not informed here.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSave() {
        return save;
    }

    /**
     * Changes only this object; the server is not informed here.
     */
    public void setSave(boolean save) {
        this.save = save;
    }

    public boolean isReport() {
        return report;
    }

    /**
     * Changes only this object; the server is not informed here.
     */
    public void setReport(boolean report) {
        this.report = report;
    }
}
