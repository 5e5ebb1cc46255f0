/*
 * Serializable system message as returned by the server: id, title, source, date text, creation
 * time, content id, type, link and body. NoticeService compares each id with the newsIds already
 * stored to skip duplicates, then copies these fields into a News row marked unread.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SystemNew implements Serializable {

	/**
	 * Used by NoticeService as the duplicate key: a message whose id is already stored is not
	 * inserted again.
	 */
	private int id;
	private String title;
	private String source;
	private String newsDate;
	private long createTime;
	private int newsContentId;
	private int type;
	private String link;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
}
