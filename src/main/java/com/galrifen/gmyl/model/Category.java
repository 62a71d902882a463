/*
 * Serializable holder for a status, a message and a raw, untyped list of children. Values are
 * stored and returned exactly as given, so the list may be null and its element type is never
 * checked.
 */
package com.galrifen.gmyl.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分类类目的Entity类
 * 
 */
public final class Category implements Serializable {

	/**
	 * 返回的状态
	 */
	private int status;
	
	/**
	 * 返回的消息
	 */
	private String message;
	
	/**
	 * 分类的子类目列表
	 */
	private List children;

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final List getChildren() {
		return children;
	}

	public final void setChildren(List children) {
		this.children = children;
	}
	
}
