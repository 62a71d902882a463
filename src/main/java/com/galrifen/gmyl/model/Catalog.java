/*
 * Carries a status code, a message and a raw list of items as one serializable result, with plain
 * accessors and no checks on the values stored.
 */
package com.galrifen.gmyl.model;

import java.io.Serializable;
import java.util.List;

public final class Catalog implements Serializable {

	private int status;
	
	private String message;
	
	private List items;

	public final List getItems() {
		return items;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	public final int getStatus() {
		return status;
	}

	public final String getMessage() {
		return message;
	}
	
}
