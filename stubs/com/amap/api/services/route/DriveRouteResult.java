package com.amap.api.services.route;

import java.util.List;

/** Stand-in for AMap's DriveRouteResult: the paths found. */
public class DriveRouteResult {
    private final List<Path> paths;

    public DriveRouteResult(List<Path> paths) {
        this.paths = paths;
    }

    public List<Path> getPaths() {
        return paths;
    }
}
