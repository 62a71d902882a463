/*
 * Serializable bean of an id, text content, a nickname, a head URL, a status and a type, set and
 * read through plain accessors. No value is validated or normalized.
 */
package com.galrifen.gmyl.model;

import java.io.Serializable;

/**
 * 应用版本更新信息的Entity类
 */
public final class UpdateInfo implements Serializable {
	/**
	 * 该频道的应用ID
	 */
	private int id;

	/**
	 * 评论内容
	 */
	private String content;

	/**
	 * 评论者的昵称
	 */
	private String nickName;

	/**
	 * 该频道应用的状态
	 */
	private int status;

	/**
	 * 该频道应用的类型
	 */
	private int type;

	/**
	 * 评论者的头像URL
	 */
	private String headUrl;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	/**
	 * Only setters exist for type and status. Their values are kept in the object and travel with
	 * it when it is serialized.
	 */
	public final void setType(int type) {
		this.type = type;
	}

	public final String getNickName() {
		return nickName;
	}

	public final void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final String getHeadUrl() {
		return headUrl;
	}

	public final void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

}
