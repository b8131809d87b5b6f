/*
 * Replays a recorded track on an AMap by moving a marker along a list of points, optionally
 * drawing the whole track and a growing trail. Points enter a synchronized list through addPoints,
 * and play starts a PlayTask. Its background loop takes indices from playPosition and sleeps
 * between them. Meanwhile onProgressUpdate, on the UI thread, moves the marker, adjusts the
 * camera, extends the trail and notifies PlayPosListener. playPosition is shared with
 * setPlayPosition under this object's lock, and playStatus links pause to the loop. A shown
 * playback needs addPoints first, because addPoints creates the trail's PolylineOptions.
 */
package com.amap.api;

import android.app.Activity;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;
import com.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMapTrack {
    // 地图划线默认宽度值
    public static final float POLYLINE_WIDTH = 10;
    public static final int POLYLINE_COLOR = 0xFF00FF00;;

    public interface PlayPosListener {
        void onPlayPosition(int pos);
    }

    private PlayPosListener listener;

    private float polylineWidth = POLYLINE_WIDTH;
    private int polyLineColor = POLYLINE_COLOR;

    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Next index to play. It persists across pause, so play resumes there. After a full run it
     * equals the list size, so play ends at once until setPlayPosition moves it back.
     */
    private int playPosition = 0;
    private int playSpeed = 5;   // 默认速度为5
    private int maxPointSleep = 3000;
    /**
     * Delay between points in ms, derived as maxPointSleep - playSpeed * 200: speed 5 gives 2000,
     * speed 10 gives 1000, speed 0 gives 3000.
     */
    private int drawPointSleep = 0;

    private boolean bShow = true;
    /**
     * Set true when a PlayTask starts and false by pause or when the task finishes; the background
     * loop stops on its next check.
     */
    private boolean playStatus = false;

    private Activity mContext;
    private AMap aMap;

    /**
     * The played trail; each addPoints call replaces it with an empty instance, and
     * onProgressUpdate grows it one point per step.
     */
    private PolylineOptions options;

    private Marker marker;

    private PlayTask playTask;

    /**
     * Synchronized because the background loop reads its size while the UI thread may add or clear
     * points.
     */
    private List<LatLng> pointList = Collections.synchronizedList(new ArrayList<LatLng>());

    public AMapTrack(Activity context, Marker m, AMap map, boolean bShowTrajectory) {
        aMap = map;
        bShow = bShowTrajectory;
        marker = m;

        mContext = context;
        // Screen size in pixels, read once here, bounds the check in moveMarker for whether the
        // point left the view.
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public void setLineStyle(int color, float width) {
        polylineWidth = width;
        polyLineColor = color;
    }

    /**
     * Appends the points and draws the whole list as another polyline; earlier ones stay on the
     * map. The playback trail starts afresh from the next played point.
     */
    public void addPoints(ArrayList<LatLng> points) {
        if (points != null) {
            pointList.addAll(points);
        }
        options = new PolylineOptions();
        options.color(polyLineColor);
        options.width(polylineWidth);

        if (bShow) {
            // 添加所有点
            aMap.addPolyline(new PolylineOptions().color(polyLineColor).width(polylineWidth).addAll(pointList));
        }
    }
    public List<LatLng> getPoints() {
        return pointList;
    }

    public void clearPoints() {
        pointList.clear();
    }

    /**
     * Speed stays within 0..10; at a bound only a hint toast appears. A new delay takes effect at
     * the loop's next sleep.
     */
    public void addSpeed() {
        if (playSpeed >= 10) {
            Toast.makeText(mContext, mContext.getString(R.string.map_max_speed_hint), Toast.LENGTH_SHORT).show();
        }
        else {
            playSpeed++;
            drawPointSleep = maxPointSleep - playSpeed * 200;
        }
    }
    public void decSpeed() {
        if (playSpeed <= 0) {
            Toast.makeText(mContext, mContext.getString(R.string.map_min_speed_hint), Toast.LENGTH_SHORT).show();
        }
        else {
            playSpeed--;
            drawPointSleep = maxPointSleep - playSpeed * 200;
        }
    }

    public int getSpeed() {
        return playSpeed;
    }

    public void play() {
        // cancel(false) leaves the old loop to see isCancelled on its next pass. A cancelled
        // AsyncTask gets onCancelled instead of onPostExecute, so it won't clear the playStatus
        // the new task sets.
        if (playTask!=null && playTask.getStatus() == AsyncTask.Status.RUNNING ) {
            playTask.cancel(false);
        }

        playTask = new PlayTask();
        playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
    }

    public void pause() {
        playStatus = false;
    }

    public boolean isPlay() {
        return playStatus;
    }

    public synchronized void setPlayPosition(int pos) {
        playPosition = pos;
    }

    public void setPlayPosListener(PlayPosListener l) {
        listener = l;
    }

    /**
     * Animates over 1000 ms to latLng, keeping the current zoom, with tilt 0 and bearing rotate.
     */
    public void setCenterPos(LatLng latLng, float rotate) {
        CameraPosition position = new CameraPosition(latLng, aMap.getCameraPosition().zoom, 0, rotate);
        aMap.animateCamera(
                CameraUpdateFactory.newCameraPosition(position),
                1000,
                null);
    }

    /**
     * Zooms by the distance to the following point, then places the marker. It recenters only if
     * the point's screen position falls outside 0..screenWidth by 0..screenHeight. The last point
     * skips the zoom change.
     */
    private void moveMarker(int position) {
        LatLng latLng = pointList.get(position);
        if (latLng != null) {
            if (position + 1 < pointList.size()) {
                LatLng pre_latLng = pointList.get(position+1);
                if (pre_latLng == null) return;
                float distance = AMapUtils.calculateLineDistance(
                        pre_latLng,
                        latLng);
                // For example, a 300 m gap gives 50, which getScal maps to zoom 17.
                float map_scale = getScal(distance / 6);
                aMap.animateCamera(CameraUpdateFactory.zoomTo(map_scale));
            }

            marker.setPosition(latLng);
            Point screempoint = aMap.getProjection().toScreenLocation(latLng);
            if (screempoint.x < 0 || screempoint.x > screenWidth || screempoint.y < 0 || screempoint.y > screenHeight) {
                setCenterPos(latLng, 0);
            }
        }
    }

    // 根据距离计算地图缩放级别
    public float getScal(float scale) {
        // Piecewise linear, dropping one zoom level per band and meeting at each band edge: 10
        // gives 19 from both sides, and 30 gives 18 - 0.04 * 5 = 17.8. Inputs under 5 give values
        // above 20.
        float map_scale;
        if (scale <= 10) {
            map_scale = 20 - 0.2f * (scale - 5);
        } else if(scale <= 25) {
            map_scale = 19 - 0.0666667f * (scale - 10);
        } else if(scale <= 50) {
            map_scale = 18 - 0.04f * (scale - 25);
        } else if(scale <= 100) {
            map_scale = 17 - 0.02f * (scale - 50);
        } else if(scale <= 200) {
            map_scale = 16 - 0.01f * (scale - 100);
        } else if(scale <= 500) {
            map_scale = 15 - 0.005f * (scale - 200);
        } else if(scale <= 1000) {
            map_scale = 14 - 0.002f * (scale - 500);
        } else if(scale <= 2000) {
            map_scale = 13 - 0.001f * (scale - 1000);
        } else if(scale <= 5000) {
            map_scale = 12 - 0.0005f * (scale - 2000);
        } else if(scale <= 10000) {
            map_scale = 11 - 0.0002f * (scale - 5000);
        } else if(scale <= 20000) {
            map_scale = 10 - 0.0001f * (scale - 10000);
        } else if(scale <= 30000) {
            map_scale = 9 - 5e-05f * (scale - 20000);
        } else if(scale <= 50000) {
            map_scale = 8 - 3.333333e-05f * (scale - 30000);
        } else if(scale <= 100000) {
            map_scale = 7 - 2e-05f * (scale - 50000);
        } else if(scale <= 200000) {
            map_scale = 6 - 1e-05f * (scale - 100000);
        } else {
            map_scale = 5 - 5e-06f * (scale - 200000);
        }
        return map_scale;
    }

    private class PlayTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            playStatus = true;
            // Recomputed here because drawPointSleep starts at 0 and otherwise changes only with
            // the speed.
            drawPointSleep = maxPointSleep - playSpeed * 200;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            while (playStatus && !isCancelled()) {
                int position;
                // Takes the index and moves past it under the lock of setPlayPosition, so a seek
                // made meanwhile is not overwritten.
                synchronized (AMapTrack.this) {
                    position = playPosition < pointList.size() ? playPosition++ : -1;
                }
                // -1 means the index reached the list size, which ends the loop with "complete".
                if (position >= 0) {
                    // Publishes the index taken, so onProgressUpdate receives the point being
                    // shown while the loop moves ahead.
                    publishProgress(position);
                    try {
                        Thread.sleep(drawPointSleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    response = "complete";
                    break;
                }
            }
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Guards against the list being cleared or shrunk between publishing and this
            // UI-thread call.
            if (values[0] >= pointList.size()) return;
            moveMarker(values[0]);

            if (bShow) {
                if (pointList.get(values[0]) != null) {
                    options.add(pointList.get(values[0]));
                    // Adds the grown options as a further polyline at each step, while earlier
                    // trail polylines stay on the map.
                    aMap.addPolyline(options);
                }
            }

            if (listener!=null) {
                listener.onPlayPosition(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            playStatus = false;
            if (result.equals("complete")) {
            }
        }
    }
}
