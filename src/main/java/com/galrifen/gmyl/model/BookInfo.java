/*
 * Holds one book entry's counts, image sizes, text and URLs as a serializable bean that is filled
 * through setters and read through getters. The four image-size getters never return 0, and
 * equality depends on id alone.
 */
package com.galrifen.gmyl.model;

import java.io.Serializable;

public final class BookInfo implements Serializable {

	private int goodCount;
	
	private int badCount;
	
	private int commentCount;
	
	private int imageHeight;
	
	private int id;
	
	private int imageWidth;
	
	private int smallImageHeight;
	
	private int smallImageWidth;
	
	private String imageUrl;
	
	private String title;
	
	private String content;
	
	private String smallImageUrl;
	
	private String downloadUrl;
	
	private String linkUrl;
	
	public final void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public final void setBadCount(int badCount) {
		this.badCount = badCount;
	}

	public final void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public final void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public final void setSmallImageHeight(int smallImageHeight) {
		this.smallImageHeight = smallImageHeight;
	}

	public final void setSmallImageWidth(int smallImageWidth) {
		this.smallImageWidth = smallImageWidth;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public final int getGoodCount() {
		return goodCount;
	}

	public final int getBadCount() {
		return badCount;
	}

	public final int getCommentCount() {
		return commentCount;
	}

	/**
	 * A zero height is overwritten with 1 and stored, so this call, later calls and any copy
	 * serialized afterwards all report 1. Other values, negatives included, pass through
	 * unchanged.
	 */
	public final int getImageHeight() {
		if (imageHeight == 0) {
			imageHeight = 1;
		}
		return imageHeight;
	}

	public final int getId() {
		return id;
	}

	/**
	 * Follows the same rule as the height getter, so an unset width of 0 reads as 1 and stays 1
	 * from then on.
	 */
	public final int getImageWidth() {
		if (imageWidth == 0) {
			imageWidth = 1;
		}
		return imageWidth;
	}

	/**
	 * Zero is replaced with a stored 1 here too, and the small and full-size dimensions are
	 * normalized independently of each other.
	 */
	public final int getSmallImageHeight() {
		if (smallImageHeight == 0) {
			smallImageHeight = 1;
		}
		return smallImageHeight;
	}

	/**
	 * Follows the same zero-to-one rule as the other size getters.
	 */
	public final int getSmallImageWidth() {
		if (smallImageWidth == 0) {
			smallImageWidth = 1;
		}
		return smallImageWidth;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final String getTitle() {
		return title;
	}

	public final String getContent() {
		return content;
	}

	public final String getSmallImageUrl() {
		return smallImageUrl;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final String getLinkUrl() {
		return linkUrl;
	}

	/**
	 * Two entries are equal when both are BookInfo with the same id, whatever their titles or
	 * counts. The instanceof check makes null or any other type give false.
	 */
	@Override
	public final boolean equals(Object o) {
		return o instanceof BookInfo && ((BookInfo) o).id == id;
	}
	
}
