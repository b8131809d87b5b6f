package com.amap.api.services.route;

import java.util.List;

/** Stand-in for AMap's BusRouteResult: the paths found. */
public class BusRouteResult {
    private final List<Path> paths;

    public BusRouteResult(List<Path> paths) {
        this.paths = paths;
    }

    public List<Path> getPaths() {
        return paths;
    }
}
