package com.galrifen.gmyl.model;

import java.io.Serializable;

public final class BookInfo implements Serializable {

	private int width;
	
	private int height;
	
	private int offset;
	
	private int spacing;
	
	private int sortOrder;
	
	private int rowCount;
	
	private int columnCount;
	
	private int pageCount;
	
	private String author;
	
	private String title;
	
	private String subtitle;
	
	private String summary;
	
	private String contentUrl;
	
	private String coverUrl;
	
	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public final void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public final void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public final void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public final void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final int getOffset() {
		return offset;
	}

	public final int getSpacing() {
		if (spacing == 0) {
			spacing = 1;
		}
		return spacing;
	}

	public final int getSortOrder() {
		return sortOrder;
	}

	public final int getRowCount() {
		if (rowCount == 0) {
			rowCount = 1;
		}
		return rowCount;
	}

	public final int getColumnCount() {
		if (columnCount == 0) {
			columnCount = 1;
		}
		return columnCount;
	}

	public final int getPageCount() {
		if (pageCount == 0) {
			pageCount = 1;
		}
		return pageCount;
	}

	public final String getAuthor() {
		return author;
	}

	public final String getTitle() {
		return title;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final String getSummary() {
		return summary;
	}

	public final String getContentUrl() {
		return contentUrl;
	}

	public final String getCoverUrl() {
		return coverUrl;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof BookInfo && ((BookInfo) o).sortOrder == sortOrder;
	}
	
}
