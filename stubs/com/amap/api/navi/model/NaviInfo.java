package com.amap.api.navi.model;

/** Stand-in for AMap's NaviInfo: only named by AMapNaviListener; the stand-in navigation never reports one. */
public class NaviInfo {
}
