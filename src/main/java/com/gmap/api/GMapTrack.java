/*
 * Plays back a track of points on a Google map by moving a marker from point to point at an
 * adjustable pace. It can also draw the whole track and a trail that grows as the marker advances.
 * addPoints loads the points and marks them new. play() starts a PlayTask whose background loop
 * picks the next index under this object's lock, publishes it and sleeps. onProgressUpdate, on the
 * main thread, moves the marker, zooms by the distance to the next point, extends the trail and
 * reports the index to PlayPosListener. pause() clears playStatus, which ends the loop, and
 * setPlayPosition moves the playhead.
 */
package com.gmap.api;

import android.app.Activity;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.common.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 谷歌地图轨迹回放: AMapTrack's speeds, steps and zoom per distance, with positions as the Google
 * screens' seek bar gives them (0 to the last index, following the playback).
 */
public class GMapTrack {
    // 地图划线默认宽度值
    public static final float POLYLINE_WIDTH = 10;
    /**
     * Opaque green in ARGB.
     */
    public static final int POLYLINE_COLOR = 0xFF00FF00;

    public interface PlayPosListener {
        void onPlayPosition(int pos);
    }

    private PlayPosListener listener;

    private float polylineWidth = POLYLINE_WIDTH;
    private int polyLineColor = POLYLINE_COLOR;

    /**
     * Screen size taken from the activity's display, used to decide when the marker has left the
     * visible area.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * playPosition is the point to play or just played; shownPosition is the last one published,
     * -1 before any; PlayTask and setPlayPosition touch both under this object's lock.
     */
    private int playPosition = 0;
    private int shownPosition = -1;
    /**
     * Set by addPoints so the next play() restarts at the first point instead of resuming.
     */
    private boolean newPoints = false;
    /**
     * 0 to 10; the delay between points is 3000 - speed * 200 ms.
     */
    private int playSpeed = 5;   // 默认速度为5
    /**
     * At speed 5 the delay is 3000 - 1000 = 2000 ms; at 10 it is 1000 ms and at 0 the full 3000
     * ms.
     */
    private int maxPointSleep = 3000;
    /**
     * Recomputed when a task starts and on each speed change, so a change applies to a running
     * playback from its next sleep.
     */
    private int drawPointSleep = 0;

    private boolean bShow = true;
    /**
     * True from a task's start until pause() or the end of the track; the background loop stops
     * once it reads false.
     */
    private boolean playStatus = false;

    private Activity mContext;
    private GoogleMap gMap;

    private PolylineOptions options;

    private Marker marker;

    private PlayTask playTask;

    /**
     * A synchronized list, because the background loop reads its size while the main thread may
     * replace its contents.
     */
    private List<LatLng> pointList = Collections.synchronizedList(new ArrayList<LatLng>());

    public GMapTrack(Activity context, GoogleMap map, Marker m, boolean bShowTrajectory) {
        gMap = map;
        bShow = bShowTrajectory;
        marker = m;

        mContext = context;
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
     * The track becomes these points, which the next play() plays from the first; when the
     * trajectory shows, they are drawn as one more polyline.
     */
    public void addPoints(ArrayList<LatLng> points) {
        // The previous points are dropped; the track becomes exactly the given ones, or empty for
        // null.
        pointList.clear();
        if (points != null) {
            pointList.addAll(points);
        }
        newPoints = true;
        // Each load starts new options in the current style; when the trajectory shows they
        // already hold every point, and playback steps append to these same options.
        options = new PolylineOptions();
        options.color(polyLineColor);
        options.width(polylineWidth);

        if (bShow) {
            options.addAll(pointList);   // 添加所有点
            gMap.addPolyline(options);
        }
    }

    public List<LatLng> getPoints() {
        return pointList;
    }

    public void addSpeed() {
        // Speed stays within 0 to 10; at a limit a toast says so and nothing changes.
        if (playSpeed >= 10) {
            Toast.makeText(mContext, mContext.getString(R.string.map_max_speed_hint), Toast.LENGTH_SHORT).show();
        } else {
            playSpeed++;
            drawPointSleep = maxPointSleep - playSpeed * 200;
        }
    }

    public void decSpeed() {
        if (playSpeed <= 0) {
            Toast.makeText(mContext, mContext.getString(R.string.map_min_speed_hint), Toast.LENGTH_SHORT).show();
        } else {
            playSpeed--;
            drawPointSleep = maxPointSleep - playSpeed * 200;
        }
    }

    public int getSpeed() {
        return playSpeed;
    }

    public void play() {
        // New points reset both positions, so playback starts at index 0, and shownPosition -1
        // lets index 0 itself be shown.
        if (newPoints) {
            newPoints = false;
            playPosition = 0;
            shownPosition = -1;
        }
        // The running task is asked to stop without interruption; its loop checks isCancelled
        // before the next point, and a cancelled AsyncTask skips onPostExecute, so it does not
        // clear playStatus for the new task.
        if (playTask != null && playTask.getStatus() == AsyncTask.Status.RUNNING) {
            playTask.cancel(false);
        }

        playTask = new PlayTask();
        // The thread pool executor runs the task beside other AsyncTasks instead of queueing it
        // behind them.
        playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * The position is kept, so play() goes on from the same point.
     */
    public void pause() {
        // The loop reads the flag after its current sleep and then ends the task.
        playStatus = false;
    }

    public boolean isPlay() {
        return playStatus;
    }

    /**
     * The point the playback stands at: it goes on from there, or from the next one when the marker
     * already shows it (a seek bar following the playback repeats no point).
     */
    public synchronized void setPlayPosition(int pos) {
        // Taken under the same lock as the loop's pick: seeking to 7 while point 7 is shown makes
        // the loop play 8 next, and seeking to 3 plays 3.
        playPosition = pos;
    }

    public void setPlayPosListener(PlayPosListener l) {
        listener = l;
    }

    private void setCenterPos(LatLng latLng, float rotate) {
        CameraPosition position = new CameraPosition(latLng, gMap.getCameraPosition().zoom, 0, rotate);
        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 1000, null);
    }

    /**
     * Zooms according to the distance to the following point and recenters when the point is off
     * the screen.
     */
    private void moveMarker(int position) {
        LatLng latLng = pointList.get(position);
        if (latLng != null) {
            // The last point has no next one, so the zoom stays as it is.
            if (position + 1 < pointList.size()) {
                LatLng next = pointList.get(position + 1);
                if (next == null) return;
                float[] distance = new float[1];
                Location.distanceBetween(next.latitude, next.longitude, latLng.latitude, latLng.longitude, distance);
                // A sixth of the distance to the next point goes to getScal: 300 m gives 50, and
                // 50 gives zoom 18 - 0.04 * 25 = 17.
                gMap.animateCamera(CameraUpdateFactory.zoomTo(getScal(distance[0] / 6)));
            }

            marker.setPosition(latLng);
            Point screenPoint = gMap.getProjection().toScreenLocation(latLng);
            // Recentres only when the projected point falls outside the screen bounds measured in
            // the constructor.
            if (screenPoint.x < 0 || screenPoint.x > screenWidth || screenPoint.y < 0 || screenPoint.y > screenHeight) {
                setCenterPos(latLng, 0);
            }
        }
    }

    // 根据距离计算地图缩放级别
    private float getScal(float scale) {
        // Piecewise linear, with each band lowering the zoom by one level across its range: 100
        // gives 16, 150 gives 15.5 and 200 gives 15. So the map zooms out as the points grow
        // farther apart, and below 5 the level rises above 20.
        float map_scale;
        if (scale <= 10) {
            map_scale = 20 - 0.2f * (scale - 5);
        } else if (scale <= 25) {
            map_scale = 19 - 0.0666667f * (scale - 10);
        } else if (scale <= 50) {
            map_scale = 18 - 0.04f * (scale - 25);
        } else if (scale <= 100) {
            map_scale = 17 - 0.02f * (scale - 50);
        } else if (scale <= 200) {
            map_scale = 16 - 0.01f * (scale - 100);
        } else if (scale <= 500) {
            map_scale = 15 - 0.005f * (scale - 200);
        } else if (scale <= 1000) {
            map_scale = 14 - 0.002f * (scale - 500);
        } else if (scale <= 2000) {
            map_scale = 13 - 0.001f * (scale - 1000);
        } else if (scale <= 5000) {
            map_scale = 12 - 0.0005f * (scale - 2000);
        } else if (scale <= 10000) {
            map_scale = 11 - 0.0002f * (scale - 5000);
        } else if (scale <= 20000) {
            map_scale = 10 - 0.0001f * (scale - 10000);
        } else if (scale <= 30000) {
            map_scale = 9 - 5e-05f * (scale - 20000);
        } else if (scale <= 50000) {
            map_scale = 8 - 3.333333e-05f * (scale - 30000);
        } else if (scale <= 100000) {
            map_scale = 7 - 2e-05f * (scale - 50000);
        } else if (scale <= 200000) {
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
            // The delay is taken from the current speed at every start.
            drawPointSleep = maxPointSleep - playSpeed * 200;
        }

        @Override
        protected String doInBackground(String... params) {
            while (playStatus && !isCancelled()) {
                int position;
                boolean inTrack;
                synchronized (GMapTrack.this) {
                    // If the point at playPosition is already on screen, the loop moves to the
                    // next one; after a seek to a point not yet shown, that point itself is
                    // played.
                    position = playPosition == shownPosition ? playPosition + 1 : playPosition;
                    // Past the last point the loop breaks, and onPostExecute then clears
                    // playStatus.
                    inTrack = position < pointList.size();
                    if (inTrack) {
                        playPosition = shownPosition = position;
                    }
                }
                if (inTrack) {
                    publishProgress(position);
                    try {
                        // The sleep runs outside the lock, so a seek is not held up while the loop
                        // waits.
                        Thread.sleep(drawPointSleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The list may have been replaced by fewer points after this index was published.
            if (values[0] >= pointList.size()) {
                return;
            }
            moveMarker(values[0]);

            // The trail grows by one point per step.
            if (bShow && pointList.get(values[0]) != null) {
                // Each step adds a new polyline built from the same options; the earlier polylines
                // are not removed here.
                options.add(pointList.get(values[0]));
                gMap.addPolyline(options);
            }

            if (listener != null) {
                // A seek bar that passes this index back through setPlayPosition does not cause a
                // repeat, because the loop skips past the shown point.
                listener.onPlayPosition(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread when the loop ends normally, so isPlay turns false at the
            // end of the track.
            playStatus = false;
        }
    }
}
