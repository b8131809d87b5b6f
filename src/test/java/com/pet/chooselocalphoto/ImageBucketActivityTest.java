/*
 * Runs the photo-picking flow under Robolectric, with an in-memory content provider standing in
 * for the device media store. The photo dialog's album item starts ImageBucketActivity for a
 * result, and that activity lists one folder per bucket. Opening a folder starts
 * ImageGridActivity, whose OK button returns the picked paths up to the Bimp.image_size limit.
 * ImageBucketActivity passes the result on and finishes; with nothing picked, OK returns
 * RESULT_CANCELED.
 */
package com.pet.chooselocalphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.widget.GridView;
import android.widget.TextView;

import com.pet.activity.R;
import com.pet.util.ImageUtil;

@RunWith(RobolectricTestRunner.class)
public class ImageBucketActivityTest {

	@Test
	public void albumListsFoldersAndReturnsUpToNinePickedPaths() {
		// "media" is the authority of Media.EXTERNAL_CONTENT_URI, so the app's media queries and
		// the inserts below reach this provider.
		Robolectric.setupContentProvider(MediaStore.class, "media");
		ArrayList<String> pets = new ArrayList<String>();
		// Ten photos in one bucket and one in another give two folders and more photos than the
		// picker accepts.
		for (int i = 0; i < 10; i++) {
			pets.add("/sdcard/DCIM/Pets/" + i + ".jpg");
			photo(i, pets.get(i), "Pets");
		}
		photo(10, "/sdcard/DCIM/Camera/a.jpg", "Camera");

		// a publish screen's photo dialog: "album" opens the picker for several photos
		Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
		ImageUtil.createPhotoDialog(publish, "/sdcard/x.jpg", false).show();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(113, album.requestCode);
		ImageBucketActivity buckets = Robolectric.buildActivity(ImageBucketActivity.class, album.intent).setup().get();

		GridView folders = (GridView) buckets.findViewById(R.id.gridview);
		// The test expects Pets at position 0 with its count of 10, and Camera at position 1.
		assertEquals(2, folders.getAdapter().getCount());
		assertEquals("Camera", text(folders, 1, R.id.name));
		assertEquals("10", text(folders, 0, R.id.count));
		// Clicks the first folder, Pets, which starts the photo grid for a result.
		folders.performItemClick(null, 0, 0);
		IntentForResult open = shadowOf(buckets).getNextStartedActivityForResult();

		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, open.intent).setup().get();
		GridView photos = (GridView) grid.findViewById(R.id.gridview);
		for (int i = 0; i < 10; i++) {
			// Tapping all ten goes past the limit; the latest toast must be the "max" message, so
			// taps beyond Bimp.image_size were refused.
			photos.performItemClick(null, i, i);
		}
		assertEquals(grid.getString(R.string.choose_photo_max), ShadowToast.getTextOfLatestToast());
		grid.findViewById(R.id.bt).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		// The returned paths follow tap order, which is insertion order here.
		assertEquals(pets.subList(0, Bimp.image_size), shadowOf(grid).getResultIntent().getStringArrayListExtra("pathList"));

		// Hands the grid's result to the bucket screen as if the grid had returned; the bucket
		// screen must finish and pass the same paths on.
		shadowOf(buckets).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
		assertTrue(buckets.isFinishing());
		assertEquals(pets.subList(0, Bimp.image_size), shadowOf(buckets).getResultIntent().getStringArrayListExtra("pathList"));

		// nothing picked: OK returns no paths, as back does
		grid = Robolectric.buildActivity(ImageGridActivity.class, open.intent).setup().get();
		grid.findViewById(R.id.bt).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(grid).getResultCode());
	}

	/**
	 * Inserts through the resolver so the row goes to the provider registered above; the _ID value
	 * also forms the returned Uri.
	 */
	private static void photo(long id, String path, String bucket) {
		ContentValues row = new ContentValues();
		row.put(Media._ID, id);
		row.put(Media.DATA, path);
		row.put(Media.BUCKET_DISPLAY_NAME, bucket);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
	}

	private static String text(GridView grid, int position, int id) {
		// Builds a fresh item view with no view to reuse and reads one TextView from it by id.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
	}

	/** The device's media store: the rows inserted, in the columns asked for. */
	public static class MediaStore extends ContentProvider {
		/**
		 * Rows live only in this provider instance; query ignores selection, arguments and sort
		 * order and returns every row in insertion order.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// Each row must carry an _ID, because getAsLong returns null without one and unboxing
			// it throws.
			return ContentUris.withAppendedId(uri, values.getAsLong(Media._ID));
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has exactly the requested columns; a column the row lacks comes back as
			// null.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < values.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
