/*
 * Exercises the share-reminder cache file. cacheRemindShare adds or updates entries, and
 * getSharesFromCache reads them back as maps with "share" and "noreadnum" keys. modifyShareToLocal
 * edits one entry by share id, and cacheShares writes a whole list back. Every call uses one file
 * in the app's files directory, so each step sees the writes of the steps before it. The
 * assertions show that a new id is inserted at the front, while a repeated id is updated where it
 * already sits.
 */
package com.pet.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.net.vo.ShareAssociateUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareRemindServiceTest {

    /**
     * Builds a minimal share carrying only the id the cache matches on and the title the
     * assertions read.
     */
    private static ShareAssociateUser share(String id, String title) {
        ShareAssociateUser share = new ShareAssociateUser();
        share.setShareid(id);
        share.setSharetitle(title);
        return share;
    }

    private static List<Map<String, Object>> read(File file) throws Exception {
        return ShareRemindService.getSharesFromCache(new FileInputStream(file));
    }

    @Test
    public void remindersCountUnreadAndKeepChanges() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "favor_share_remdind.xml");
        ShareRemindService.cacheRemindShare(share("s1", "walk"), file);
        ShareRemindService.cacheRemindShare(share("s2", "park"), file);
        // Repeating s1 still leaves two entries. s1's share takes the new title and its unread
        // count rises from 1 to 2. s2, added after the first s1, sits at index 0.
        ShareRemindService.cacheRemindShare(share("s1", "walk again"), file);

        List<Map<String, Object>> shares = read(file);
        assertEquals(2, shares.size());
        ShareAssociateUser newest = (ShareAssociateUser) shares.get(0).get("share");
        assertEquals("s2", newest.getShareid());
        assertEquals(1, shares.get(0).get("noreadnum"));
        ShareAssociateUser again = (ShareAssociateUser) shares.get(1).get("share");
        assertEquals("walk again", again.getSharetitle());
        assertEquals(2, shares.get(1).get("noreadnum"));

        // The later assertions show the effects: noreadnum resets the count to 0, isfond sets both
        // the fond count and flag, and comment sets the comment count. The unknown id s3, given a
        // share, is added at the front. s9, given none, adds nothing, which leaves three entries.
        ShareRemindService.modifyShareToLocal(file, "s1", "noreadnum", null, null, null);
        ShareRemindService.modifyShareToLocal(file, "s1", "isfond", 5, true, null);
        ShareRemindService.modifyShareToLocal(file, "s1", "comment", 3, null, null);
        ShareRemindService.modifyShareToLocal(file, "s3", "isfavor", 0, true, share("s3", "new"));
        ShareRemindService.modifyShareToLocal(file, "s9", "comment", 1, null, null);

        shares = read(file);
        assertEquals(3, shares.size());
        assertEquals("s3", ((ShareAssociateUser) shares.get(0).get("share")).getShareid());
        assertTrue(((ShareAssociateUser) shares.get(0).get("share")).isIsfavor());
        Map<String, Object> s1 = shares.get(2);
        ShareAssociateUser cached = (ShareAssociateUser) s1.get("share");
        assertEquals(0, s1.get("noreadnum"));
        assertEquals(Integer.valueOf(5), cached.getFond());
        assertEquals(Boolean.TRUE, cached.getIsfond());
        assertEquals(Integer.valueOf(3), cached.getComment());

        // the fragment's trash button saves the shortened list
        shares.remove(0);
        // cacheShares overwrites the file with the trimmed list, so the next read finds two
        // entries.
        ShareRemindService.cacheShares(shares, new FileOutputStream(file));
        assertEquals(2, read(file).size());
    }
}
