/*
 * Shared map constants: integer codes telling the two map kinds apart, string keys for settings,
 * boolean aliases for on/off, yes/no and day/night, and integer theme codes 1 to 3.
 */
package com.pet.constants;

import com.amap.api.maps.model.LatLng;

public class GlobarAMap {
	public static final int AMap = 0;
	public static final int GMap = 1;
	/**
	 * Unlike the other members this is not final; it starts at (0, 0), and any assignment is seen
	 * by every reader of the class.
	 */
	public static LatLng latlng2 = new LatLng( 0.0, 0.0);
	public static final int ZHOUB_DISDANCES = 5000;
	public static final String CAMERA = "camerabroadcast";
	public static final String TRAFFIC = "trafficbroadcast";
	public static final String SCREEN = "screenon";
	public static final boolean OPEN_MODE = true;
	public static final boolean CLOSE_MODE = false;
	public static final boolean YES_MODE = true;
	public static final boolean NO_MODE = false;
	public static final String ISEMULATOR = "isemulator";
	public static final String DEVIATION = "deviationrecalculation";
	public static final String JAM = "jamrecalculation";
	public static final String MAPSTYLE = "map_style";
	public static final String DAY_NIGHT_MODE = "daynightmode";
	/**
	 * DAY_MODE is false and NIGHT_MODE true, so a true value under the day/night key means night.
	 */
	public static final boolean DAY_MODE = false;
	public static final boolean NIGHT_MODE = true;
	public static final String THEME = "theme";
	public static final int theme_blue = 1;
	public static final int theme_pink = 2;
	public static final int theme_white = 3;
}
