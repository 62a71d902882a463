package com.galrifen.gmyl.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分类类目的Entity类
 * 
 */
public final class Category implements Serializable {

	/**
	 * 分类ID
	 */
	private int id;
	
	/**
	 * 分类的名字
	 */
	private String name;
	
	/**
	 * 分类的子类目列表
	 */
	private List children;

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

	public final List getChildren() {
		return children;
	}

	public final void setChildren(List children) {
		this.children = children;
	}
	
}
