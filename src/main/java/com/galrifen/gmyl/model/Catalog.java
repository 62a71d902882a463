package com.galrifen.gmyl.model;

import java.io.Serializable;
import java.util.List;

public final class Catalog implements Serializable {

	private int id;
	
	private String title;
	
	private List items;

	public final List getItems() {
		return items;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	public final int getId() {
		return id;
	}

	public final String getTitle() {
		return title;
	}
	
}
