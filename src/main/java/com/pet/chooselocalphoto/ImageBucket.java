/*
 * Holds a named group of image items; count is set independently of imageList.
 */
package com.pet.chooselocalphoto;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
