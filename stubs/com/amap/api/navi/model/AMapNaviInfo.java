package com.amap.api.navi.model;

/** Stand-in for AMap's AMapNaviInfo: only named by AMapNaviListener; the stand-in navigation never reports one. */
public class AMapNaviInfo {
}
