/*
 * Exercises small static helpers against a Robolectric activity and a temporary folder. The
 * helpers cover view measure setters and getters, view capture to a bitmap, a per-type view pool,
 * text file read, write, append and delete, and app-link path typing with percent decoding. Each
 * test builds its own views or files, so the tests share nothing but the folder rule.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewAndFileUtilsTest {

    /**
     * JUnit gives each test a fresh root and deletes it afterwards, so the relative path used
     * below never collides between tests or runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void changesOneMeasureOfAView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        TextView view = new TextView(activity);
        // FrameLayout.LayoutParams carry margins, which setTopMargin needs. The starting width 10
        // and height 20 are the values the asserts check are kept or changed.
        parent.addView(view, new FrameLayout.LayoutParams(10, 20));

        ViewUtils.setTopMargin(view, 7);
        ViewUtils.setHeight(view, 30);
        ViewUtils.setPaddingTop(view, 4);
        ViewUtils.setViewOffset(view, -12);
        assertEquals(7, ViewUtils.getTopMargin(view));
        assertEquals(30, view.getLayoutParams().height);
        // Width is still 10 after setHeight(30), so the setter changes only the height of the
        // existing params.
        assertEquals(10, view.getLayoutParams().width);
        assertEquals(4, ViewUtils.getPaddingTop(view));
        assertEquals(-12, ViewUtils.getViewOffset(view));

        Bitmap bitmap = ViewUtils.Capture.captureView(view, 40, 30);
        assertEquals(40, bitmap.getWidth());
        // A zero width yields null instead of a bitmap.
        assertNull(ViewUtils.Capture.captureView(view, 0, 30));
    }

    @Test
    public void poolsViewsPerTypeUpToTheMaximum() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPool pool = new ViewPool();
        // Type 1 is capped at one view, so recycling b is dropped. obtain(1) then returns a and
        // afterwards null. Type 2 was never filled and also gives null.
        pool.setMaxCount(1, 1);
        View a = new View(activity);
        View b = new View(activity);
        pool.recycle(1, a);
        pool.recycle(1, b);
        assertSame(a, pool.obtain(1));
        assertNull(pool.obtain(1));
        assertNull(pool.obtain(2));
    }

    @Test
    public void readsAndWritesTextFiles() throws Exception {
        // The parent folders a/b do not exist yet. readText returns null for the missing file, and
        // writeText must create them.
        File file = new File(folder.getRoot(), "a/b/sync.json");
        assertNull(FileUtils.readText(file.getPath()));
        assertTrue(FileUtils.writeText("{\"x\":1}", file.getPath(), false));
        // The true flag appends, so the file then holds the first text followed by "2".
        assertTrue(FileUtils.writeText("2", file.getPath(), true));
        assertEquals("{\"x\":1}2", FileUtils.readText(file.getPath()));
        assertTrue(FileUtils.fileExists(file.getPath()));
        // Deleting the top folder "a" removes the nested file with it.
        assertTrue(FileUtils.deleteDir(new File(folder.getRoot(), "a").getPath()));
        assertFalse(FileUtils.fileExists(file.getPath()));
    }

    @Test
    public void namesThePathTypeOfAnAppLink() {
        // Per these asserts the type is the last non-empty path segment: a trailing slash is
        // ignored and an empty string gives null.
        assertEquals("contactpath", PathUtil.getPathType("zd/contactpath"));
        assertEquals("chat", PathUtil.getPathType("chat/"));
        assertNull(PathUtil.getPathType(""));
        assertEquals("a b", StringUtils.decode("a%20b"));
        // A lone % with no two digits after it is kept as is rather than failing.
        assertEquals("100%", StringUtils.decode("100%"));
    }
}
