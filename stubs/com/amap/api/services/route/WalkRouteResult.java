package com.amap.api.services.route;

import java.util.List;

/** Stand-in for AMap's WalkRouteResult: the paths found. */
public class WalkRouteResult {
    private final List<Path> paths;

    public WalkRouteResult(List<Path> paths) {
        this.paths = paths;
    }

    public List<Path> getPaths() {
        return paths;
    }
}
