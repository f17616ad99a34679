/*
 * 一条收藏 (FavoriteWeb 的父类)。
 * JSON keys: docId (the article's id, as SearchWeb's), title, url, author, fav_time (ms)
 */
package com.dordelor.yqpt.common.bean;

import java.io.Serializable;

public class Favorite implements Serializable {

    private static final long serialVersionUID = 1L;

    //文章编号
    private String docId;
    //标题
    private String title;
    //原文链接
    private String url;
    //作者
    private String author;
    //收藏时间
    private Long fav_time;

    public String getDocId() {
        return docId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getAuthor() {
        return author;
    }

    public Long getFav_time() {
        return fav_time;
    }
}
