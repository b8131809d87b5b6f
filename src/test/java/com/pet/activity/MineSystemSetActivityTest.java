/*
 * Picks each map type from the settings dialog and checks that the choice is saved under
 * "map_style" in ShareUtil, where other screens read it.
 */
package com.pet.activity;

import static com.pet.activity.MineAccountTest.tap;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.ListView;

import com.common.util.ShareUtil;

@RunWith(RobolectricTestRunner.class)
public class MineSystemSetActivityTest {

	@Test
	public void chosenMapTypeIsKeptWhereTheMapScreensReadIt() {
		MineSystemSetActivity set = Robolectric.buildActivity(MineSystemSetActivity.class).setup().get();
		// Choosing 1 and then 0 shows that the second choice overwrites the first, not that a
		// stale value was left.
		for (int type : new int[] { 1, 0 }) {
			tap(set, R.id.system_modify_map_type_textview);
			Dialog dialog = ShadowDialog.getLatestDialog();
			((ListView) dialog.findViewById(R.id.dialog_listview)).performItemClick(null, type, 0);
			dialog.findViewById(R.id.dialog_btn_ok).performClick();
			// -1 is the default, so a missing key can never pass for type 0.
			assertEquals(type, new ShareUtil(set).getInt("map_style", -1));
		}
	}
}
