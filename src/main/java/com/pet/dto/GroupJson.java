/*
 * Holds paging values, a user id and a Groups object. pageNum and pageSize are boxed Integer, so
 * an unset value stays null rather than 0. The Groups object is stored by reference, not copied.
 */
package com.pet.dto;

import com.common.net.vo.Groups;

public class GroupJson {
	private Integer pageNum;

	private Integer pageSize;

	private String userId;

	private Groups groups;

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

	public Groups getGroups() {
		return groups;
	}

	public void setGroups(Groups groups) {
		this.groups = groups;
	}
}
