/*
 * Mutable holder of a comment id and a user id, with no validation; both start null.
 */
package com.pet.dto;

public class CommentFondJson {
	private String commentid;

	private String userId;

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
