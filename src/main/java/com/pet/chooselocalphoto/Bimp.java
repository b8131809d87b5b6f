package com.pet.chooselocalphoto;

/**
 * 发布时可选的照片
 */
public class Bimp {
	/** 最多可选照片数 */
	public static int image_size = 9;
}
