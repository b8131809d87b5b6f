/*
 * A plain name/value string pair with public fields and no behavior.
 */
package com.pet.vo;

public class InfoItemVo {
	
	//头部Item编号
	public String name;
	
	//数据
	public String value;
}
