/*
 * Immutable pair of a region code and its name.
 */
package com.pet.address;

/**
 * 省、市或区县: 行政区划代码与名称
 */
public class Area {
	private String code;
	private String name;

	public Area(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
