/*
 * Checks the order in which AMapTrack and GMapTrack report point positions during playback. It
 * also checks the speed limits and their toasts, pausing, resuming, replaying from a chosen point
 * and replacing the points. Playback pauses between points, so skipPause interrupts any thread
 * running a play task, and next waits for the next reported position. The played list collects
 * positions from each listener. After a run ends, the test waits until no play task is found and
 * idles the main looper before checking state.
 */
package com.amap.api;

import static com.pet.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.gmap.api.GMapTrack;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AMapTrackTest {

    /**
     * A Robolectric activity supplies the context the tracks are built with and the strings that
     * toasts are compared against.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> played = new ArrayList<Integer>();

    /** Cuts short the pause that a track's playback sleeps between two points; false when none plays. */
    public static boolean skipPause() {
        boolean playing = false;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement call : thread.getValue()) {
                // Matching only the suffix lets one check serve both tests. Interrupting the
                // thread cuts its current sleep short, and break stops the scan after one hit per
                // thread.
                if (call.getClassName().endsWith("Track$PlayTask")) {
                    thread.getKey().interrupt();
                    playing = true;
                    break;
                }
            }
        }
        return playing;
    }

    /** The next point plays at once. */
    private void next() {
        int before = played.size();
        skipPause();
        // Waits until one more position than before has been reported, so each call moves playback
        // on by a point.
        until(() -> played.size() > before);
    }

    @Test
    public void playsEachPointInTurnPausesAndResumes() {
        AMap map = new AMap();
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(30, 120)));
        AMapTrack track = new AMapTrack(activity, marker, map, true);
        // Three points 0.001 degrees apart in latitude, reported as positions 0 to 2.
        track.addPoints(new ArrayList<LatLng>(Arrays.asList(new LatLng(30, 120), new LatLng(30.001, 120), new LatLng(30.002, 120))));
        track.setPlayPosListener(new AMapTrack.PlayPosListener() {
            public void onPlayPosition(int pos) {
                played.add(pos);
            }
        });

        // speed runs from 0 to 10 and says so at either end
        for (int i = 0; i < 6; i++) {
            track.addSpeed();
        }
        assertEquals(10, track.getSpeed());
        assertEquals(activity.getString(com.common.R.string.map_max_speed_hint), ShadowToast.getTextOfLatestToast());

        track.play();
        until(() -> played.size() == 1);
        track.pause();
        // Each poll interrupts any play task still alive, so this returns only once the paused
        // task has exited. Idling the looper then runs anything it posted.
        until(() -> !skipPause());
        shadowOf(Looper.getMainLooper()).idle();
        // Only point 0 was reported, so the pause stopped playback before point 1.
        assertEquals(Arrays.asList(0), played);
        assertFalse(track.isPlay());
        track.play();
        until(() -> played.size() == 2);
        next();
        assertEquals(Arrays.asList(0, 1, 2), played);
        assertEquals(30.002, marker.getPosition().latitude, 0);
        until(() -> !skipPause());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(track.isPlay());
        // a finished playback starts again from the position set
        track.setPlayPosition(1);
        track.play();
        // Replaying from 1 makes position 1 the fourth report, and next then brings position 2.
        until(() -> played.size() == 4);
        next();
        assertEquals(Arrays.asList(0, 1, 2, 1, 2), played);
    }

    @Test
    public void googleTrackFollowsItsSeekBarAndTakesNewPointsInPlace() {
        GoogleMap map = new GoogleMap();
        com.google.android.gms.maps.model.Marker marker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions());
        // The Google track takes the map before the marker, the reverse of the AMapTrack
        // constructor.
        final GMapTrack track = new GMapTrack(activity, map, marker, false);
        track.addPoints(googlePoints(22.5, 22.51));
        track.setPlayPosListener(new GMapTrack.PlayPosListener() {
            public void onPlayPosition(int pos) {
                played.add(pos);
                // as the Google track screen's seek bar hands the point back
                track.setPlayPosition(pos);
            }
        });
        // Six steps down reach the floor of 0 with the minimum-speed hint; ten steps up follow
        // before playing.
        for (int i = 0; i < 6; i++) {
            track.decSpeed();
        }
        assertEquals(0, track.getSpeed());
        assertEquals(activity.getString(com.common.R.string.map_min_speed_hint), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 10; i++) {
            track.addSpeed();
        }

        track.play();
        until(() -> played.size() == 1);
        next();
        until(() -> !skipPause());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0, 1), played);
        assertEquals(22.51, marker.getPosition().latitude, 0);
        // Playing this track added no polyline to the map.
        assertEquals(0, map.getPolylines().size());
        // dragged back to the first point, it plays from there
        track.setPlayPosition(0);
        track.play();
        until(() -> played.size() == 3);
        next();
        // a new time span replaces the points and plays from its first
        track.addPoints(googlePoints(22.6, 22.61, 22.62));
        track.play();
        until(() -> played.size() == 5);
        next();
        next();
        // The first run gives 0, 1; the replay from 0 gives 0, 1; and the three new points give 0,
        // 1, 2.
        assertEquals(Arrays.asList(0, 1, 0, 1, 0, 1, 2), played);
        assertEquals(22.62, marker.getPosition().latitude, 0);
    }

    /**
     * Builds Google LatLng points at the given latitudes, all on longitude 113.9.
     */
    private static ArrayList<com.google.android.gms.maps.model.LatLng> googlePoints(double... lats) {
        ArrayList<com.google.android.gms.maps.model.LatLng> points = new ArrayList<com.google.android.gms.maps.model.LatLng>();
        for (double lat : lats) {
            points.add(new com.google.android.gms.maps.model.LatLng(lat, 113.9));
        }
        return points;
    }
}
