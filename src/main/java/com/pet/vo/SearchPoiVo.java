/*
 * A serializable record of one searched point of interest: name, coordinates as doubles, text
 * details as strings, and a list of image URLs.
 */
package com.pet.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索Poi信息
 */
public class SearchPoiVo implements Serializable {

    /**
     * A fixed serialization id; changing it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    public String name;

    public double lat;

    public double lng;

    public String describeContents;

    public String recommend;

    public String price;

    public String telephone;

    public String address;

    public String openTime;

    public String distance;

    public String rate;

    public String typedes;

    public List<String> imagesURL;
}
