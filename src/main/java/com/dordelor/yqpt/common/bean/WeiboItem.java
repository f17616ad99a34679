/*
 * Holds one post as parsed by Gson, with @SerializedName mapping each JSON key to a field of a
 * different Java name. Full image URLs are not stored in the JSON; they are built on demand by
 * taking the folder part of a sample thumbnail or middle image URL and appending each id from
 * imageIds. The two transient arrays cache those results; they are skipped by both Java
 * serialization and Gson, and setImageIds clears them so the next getter call rebuilds them.
 */
package com.dordelor.yqpt.common.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeiboItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id : 5
     * uname :
     * text : 过处理上报
     * bmiddle_pic :
     * original_pic :
     * thumbnail_pic :
     * reposts_count : 0
     * comments_count : 1
     * isreport : false
     * url:
     */

    @SerializedName("id")
    private String id;
    @SerializedName("uname")
    private String nickname;
    @SerializedName("profile_image_url")
    private String avatar;
    @SerializedName("created_at")
    private Long time;//发布时间
    @SerializedName("source")
    private String from;
    @SerializedName("text")
    private String text;

    @SerializedName("original_pic")
    private String sampleOriginalImage;
    @SerializedName("bmiddle_pic")
    private String sampleMiddleImage;
    @SerializedName("thumbnail_pic")
    private String sampleThumbImage;

    /**
     * Ids that are each appended to a sample URL's folder to form full image URLs; null or empty
     * means no URLs are built.
     */
    @SerializedName("pic_ids")
    private String[] imageIds;

    @SerializedName("reposts_count")
    private Integer rePostCount;
    @SerializedName("comments_count")
    private Integer commentCount;

    @SerializedName("url")
    private String url;

    /**
     * Primitive, so false when isreport is absent.
     */
    @SerializedName("isreport")
    private boolean report;


    /**
     * Transient, so these caches start null after Gson parsing or deserialization and are filled
     * lazily by the getters.
     */
    private transient String[] thumbUrls;
    private transient String[] middleUrls;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSampleOriginalImage() {
        return sampleOriginalImage;
    }

    public void setSampleOriginalImage(String sampleOriginalImage) {
        this.sampleOriginalImage = sampleOriginalImage;
    }

    public String getSampleMiddleImage() {
        return sampleMiddleImage;
    }

    public void setSampleMiddleImage(String sampleMiddleImage) {
        this.sampleMiddleImage = sampleMiddleImage;
    }

    public String getSampleThumbImage() {
        return sampleThumbImage;
    }

    public void setSampleThumbImage(String sampleThumbImage) {
        this.sampleThumbImage = sampleThumbImage;
    }

    public String[] getImageIds() {
        return imageIds;
    }

    public void setImageIds(String[] imageIds) {
        this.imageIds = imageIds;
        // Clearing the caches forces the URL arrays to be rebuilt from the new ids; the
        // sample-image setters do not clear them, so set sample URLs before the first getter call.
        this.thumbUrls = null;
        this.middleUrls = null;
    }

    public Integer getRePostCount() {
        return rePostCount;
    }

    public void setRePostCount(Integer rePostCount) {
        this.rePostCount = rePostCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    /**
     * Builds once and then returns the same array instance, so a caller that edits the returned
     * array changes the cached value.
     */
    public String[] getThumbUrls() {
        if (thumbUrls == null) {
            thumbUrls = getFullImageUrl(getSampleThumbImage());
        }
        return thumbUrls;
    }

    public String[] getMiddleUrls() {
        if (middleUrls == null) {
            middleUrls = getFullImageUrl(getSampleMiddleImage());
        }
        return middleUrls;
    }

    /**
     * For sample "img/thumb/a.jpg" and ids {"p1","p2"}, the base is "img/thumb/" and the result is
     * {"img/thumb/p1","img/thumb/p2"}.
     */
    private String[] getFullImageUrl(String sampleUrl) {
        String[] fullImageUrl;
        String baseUrl = getBaseUrl(sampleUrl);
        if (!TextUtils.isEmpty(baseUrl) && imageIds != null && imageIds.length > 0) {
            fullImageUrl = new String[imageIds.length];
            for (int i = 0; i < imageIds.length; i++) {
                fullImageUrl[i] = baseUrl + imageIds[i];
            }
        } else {
            // Never null: an empty base or no ids yields a zero-length array, which is then cached
            // like any other result.
            fullImageUrl = new String[0];
        }
        return fullImageUrl;
    }

    private String getBaseUrl(String sampleUrl) {
        String baseUrl = "";
        try {
            // lastIndexOf returns -1 when there is no slash, so the substring becomes (0, 0) and
            // the base is empty; a null sampleUrl throws inside the try and also leaves the base
            // empty.
            baseUrl = sampleUrl.substring(0, sampleUrl.lastIndexOf("/") + 1);
        } catch (Exception ignored) {
            // sampleUrl may be null
        }
        return baseUrl;
    }

}
