/*
 * Tests the photo list and photo preview screens with a fresh signed-in session and no stub
 * server. Each test starts a screen through its static start method with a start index and a photo
 * list, then checks what it shows. The list test checks the item count and the scroll position
 * after layout. The preview tests check the "position/total" toolbar counter, and that deleting
 * changes the counter and the list handed back on back press, or that the delete control is
 * hidden.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.im.msgdetail.entity.ChatPhotoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chat's photo list, and the photo preview with its delete. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    @Before
    public void setUp() {
        // Session state is reset before signing in, so nothing carries over from an earlier test.
        TestSession.reset();
        TestSession.signIn();
    }

    @Test
    public void thePhotoListOpensAtTheTappedPhoto() {
        // Index 2 points at "c.gif", the only entry whose flag is true.
        LinkedList<ChatPhotoEntity> photos = new LinkedList<>(Arrays.asList(new ChatPhotoEntity("a.jpg", false),
                new ChatPhotoEntity("b.jpg", false), new ChatPhotoEntity("c.gif", true)));
        PhotoListActivity.start(Screens.host(), null, 2, photos);
        PhotoListActivity list = Screens.open(null, PhotoListActivity.class);
        RecyclerView pages = list.findViewById(R.id.recycler_photo);
        assertEquals(3, pages.getAdapter().getItemCount());
        // The first visible position is known only after layout, and it must be the start index of
        // 2.
        Screens.layout(pages);
        assertEquals(2, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void aDeletedPhotoLeavesThePreviewAndTheRestIsHandedBack() {
        Activity caller = Screens.host();
        // Start index 1 of three photos shows "2/3": the counter is the 1-based position over the
        // total.
        PhotoPreviewActivity.start(caller, new Bundle(), 1, new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
        PhotoPreviewActivity preview = Screens.open(caller, PhotoPreviewActivity.class);
        assertEquals("2/3", Screens.text(preview, R.id.tv_toolbar_center));

        // Deleting "b.jpg" leaves two photos, with "c.jpg" now at position 1, so the counter reads
        // "2/2".
        preview.findViewById(R.id.tv_toolbar_right).performClick();
        assertEquals("2/2", Screens.text(preview, R.id.tv_toolbar_center));
        // On back, the preview ends with RESULT_OK and hands back the remaining URLs under
        // "MESSAGE_URL_LIST".
        preview.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(Arrays.asList("a.jpg", "c.jpg"), shadowOf(preview).getResultIntent().getStringArrayListExtra("MESSAGE_URL_LIST"));
    }

    @Test
    public void aPersonsPhotosOpenWithoutDelete() {
        Bundle extras = new Bundle();
        // A false "EXTRA_SHOW_DELETE_VIEW" hides the delete control in the toolbar.
        extras.putBoolean("EXTRA_SHOW_DELETE_VIEW", false);
        Activity caller = Screens.host();
        PhotoPreviewActivity.start(caller, extras, 0, new ArrayList<>(Arrays.asList("a.jpg")));
        PhotoPreviewActivity preview = Screens.open(caller, PhotoPreviewActivity.class);
        assertEquals(View.GONE, preview.findViewById(R.id.tv_toolbar_right).getVisibility());
        // Only the counter's start is checked: position 0 is shown as 1.
        assertTrue(Screens.text(preview, R.id.tv_toolbar_center).startsWith("1/"));
    }
}
