/*
 * Serializable system news item holding ids, title, source, a date string, a creation time, a
 * content id, a link type with link and content, and a read flag. The two constants name the
 * values of that flag. An instance can be created empty and filled by setters, or filled in one
 * step by the eleven-argument constructor.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 系统消息
 */
public class News implements Serializable {

	/**
	 * Values for isRead. A News created by the no-argument constructor starts at 0, which equals
	 * UNREAD.
	 */
	public static final int READED = 1;
	public static final int UNREAD = 0;

	private int id;
	private int newsId;
	private String title;
	private String source;
	private String newsDate;
	/**
	 * A primitive long, unlike Message's boxed times, so a missing value reads as 0 rather than
	 * null.
	 */
	private long createTime;
	private int newsContentId;
	private int type;	// 1 站内页面，2 外部链接
	private String link;
	private String content;
	private int isRead;

	public News() {
	}

	/**
	 * Assigns every argument in declaration order with no validation. The int parameters id,
	 * newsId, newsContentId, type and isRead can be swapped by mistake without a compile error.
	 */
	public News(int id, int newsId, String title, String source, String newsDate, long createTime, int newsContentId, int type, String link, String content, int isRead) {
		this.id = id;
		this.newsId = newsId;
		this.title = title;
		this.source = source;
		this.newsDate = newsDate;
		this.createTime = createTime;
		this.newsContentId = newsContentId;
		this.type = type;
		this.link = link;
		this.content = content;
		this.isRead = isRead;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getNewsContentId() {
		return newsContentId;
	}

	public void setNewsContentId(int newsContentId) {
		this.newsContentId = newsContentId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIsRead() {
		return isRead;
	}

	/**
	 * Accepts any int, so nothing here limits it to READED or UNREAD.
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
