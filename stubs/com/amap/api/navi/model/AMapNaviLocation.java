package com.amap.api.navi.model;

/** Stand-in for AMap's AMapNaviLocation: only named by AMapNaviListener; the stand-in navigation never reports one. */
public class AMapNaviLocation {
}
