/*
 * 按昵称查询到的作者。
 * JSON keys: id, authorName
 */
package com.dordelor.yqpt.common.bean;

import java.io.Serializable;

/**
 * Serializable, so an author found by nickname can be passed between screens.
 */
public class AuthorList implements Serializable {

    /**
     * Fixed so that serialized copies stay readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    //作者编号
    private Integer id;
    //作者昵称
    private String authorName;

    /**
     * Boxed, so it stays null when the id is absent.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
}
