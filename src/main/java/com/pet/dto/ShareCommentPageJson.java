/*
 * Carries a paging request for a share's comments: page number and size, together with the user id
 * and the share id.
 */
package com.pet.dto;

public class ShareCommentPageJson {
	/**
	 * Integer rather than int, so pageNum and pageSize read as null when absent; no range is
	 * enforced.
	 */
	private Integer pageNum;

	private Integer pageSize;

	private String userId;

	private String shareId;

	public Integer getPageNum() {
		return pageNum;
	}

	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}
}
