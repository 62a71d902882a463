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
	 * 该频道的应用名
	 */
	private String name;

	/**
	 * 该频道应用的URL
	 */
	private String url;

	/**
	 * 该频道应用的状态
	 */
	private int status;

	/**
	 * 该频道应用的类型
	 */
	private int type;

	/**
	 * 该频道应用的Logo URL
	 */
	private String iconUrl;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

}
