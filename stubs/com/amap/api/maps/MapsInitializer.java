package com.amap.api.maps;

/** Stand-in for AMap's MapsInitializer: the tile cache folder (no tiles are fetched). */
public final class MapsInitializer {
    public static String sdcardDir;
}
