/*
 * Tests the view and file helpers in the util package. They cover single layout measures and view
 * capture, a per-type view pool, text file reading and writing, app link path types with percent
 * decoding, and long screenshots of a scrolling list. Each test builds its own views or files, and
 * the TemporaryFolder rule gives every run an empty directory that JUnit deletes afterwards. The
 * screenshot test draws with native graphics, so it can check real pixel colours.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewAndFileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void changesOneMeasureOfAView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        TextView view = new TextView(activity);
        parent.addView(view, new FrameLayout.LayoutParams(10, 20));

        // Each setter changes one measure only. After setHeight, the width of 10 set at addView
        // must still be there.
        ViewUtils.setTopMargin(view, 7);
        ViewUtils.setHeight(view, 30);
        ViewUtils.setPaddingTop(view, 4);
        ViewUtils.setViewOffset(view, -12);
        assertEquals(7, ViewUtils.getTopMargin(view));
        assertEquals(30, view.getLayoutParams().height);
        assertEquals(10, view.getLayoutParams().width);
        assertEquals(4, ViewUtils.getPaddingTop(view));
        assertEquals(-12, ViewUtils.getViewOffset(view));

        // The capture size comes from the arguments, not the view's 10 × 30 layout params. A width
        // of 0 gives null instead of a bitmap.
        Bitmap bitmap = ViewUtils.Capture.captureView(view, 40, 30);
        assertEquals(40, bitmap.getWidth());
        assertNull(ViewUtils.Capture.captureView(view, 0, 30));
    }

    @Test
    public void poolsViewsPerTypeUpToTheMaximum() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPool pool = new ViewPool();
        // Type 1 may hold at most one view, so the second recycle of b is not kept.
        pool.setMaxCount(1, 1);
        View a = new View(activity);
        View b = new View(activity);
        pool.recycle(1, a);
        pool.recycle(1, b);
        // obtain hands back the view that was kept, the first one recycled, and then the pool for
        // that type is empty. Type 2 was never stocked, so it gives null too.
        assertSame(a, pool.obtain(1));
        assertNull(pool.obtain(1));
        assertNull(pool.obtain(2));
    }

    @Test
    public void readsAndWritesTextFiles() throws Exception {
        // Neither directory a nor a/b exists yet, so writeText has to create the parent
        // directories for its write to succeed.
        File file = new File(folder.getRoot(), "a/b/sync.json");
        assertNull(FileUtils.readText(file.getPath()));
        assertTrue(FileUtils.writeText("{\"x\":1}", file.getPath(), false));
        // With the last argument true, the text is appended, so the file reads the first write
        // followed by "2".
        assertTrue(FileUtils.writeText("2", file.getPath(), true));
        assertEquals("{\"x\":1}2", FileUtils.readText(file.getPath()));
        assertTrue(FileUtils.fileExists(file.getPath()));
        // Deleting directory a removes the file nested two levels below it.
        assertTrue(FileUtils.deleteDir(new File(folder.getRoot(), "a").getPath()));
        assertFalse(FileUtils.fileExists(file.getPath()));
    }

    @Test
    public void namesThePathTypeOfAnAppLink() {
        // Both cases fit the last non-empty path segment, and an empty path gives null.
        assertEquals("contactpath", PathUtil.getPathType("zd/contactpath"));
        assertEquals("chat", PathUtil.getPathType("chat/"));
        assertNull(PathUtil.getPathType(""));
        assertEquals("a b", StringUtils.decode("a%20b"));
        // A bare % that is not a valid escape comes back unchanged instead of making the decode
        // fail.
        assertEquals("100%", StringUtils.decode("100%"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longScreenshotHoldsEachRowOfAListLongerThanTwoScreensOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // 30 rows of 50 px in a list 400 px high: nearly four screens; each row's red tells its number, in
        // steps that the shots' RGB_565 keeps
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Row p gets red (255p + 15) / 31, rounded down. Row 10 gives 2565 / 31 = 82, and
                // 82 × 31 / 255 ≈ 9.97 reads back as 10.
                holder.itemView.setBackgroundColor(Color.rgb((position * 255 + 15) / 31, 0, 0));
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        // The looper runs the pending layout, so rows are attached before the capture scrolls the
        // list.
        shadowOf(Looper.getMainLooper()).idle();

        List<Bitmap> shots = ScreenShotUtil.INSTANCE.captureAllItems(list);
        // the first shot leaves out the top 48dp; after that every row is in the shots once, in order
        int cut = CommonUtil.dp2px(48f);
        int height = 0;
        for (Bitmap shot : shots) {
            height += shot.getHeight();
        }
        // The shots together must be exactly the list's full height minus the cut strip. No
        // overlap or gap is allowed between shots.
        assertEquals(30 * 50 - cut, height);
        // Row 0 is skipped because its middle, 25 px down, lies inside the cut strip whenever that
        // strip is 25 px or more.
        for (int row = 1; row < 30; row++) {
            int y = row * 50 + 25 - cut;
            int shot = 0;
            // The list's y is walked across the shots in order, and each shot's height is
            // subtracted until y lands inside one of them.
            while (y >= shots.get(shot).getHeight()) {
                y -= shots.get(shot++).getHeight();
            }
            // The red at x 10 is turned back into a row number. A wrong row here means a row was
            // skipped, repeated or put out of order in the shots.
            assertEquals("row " + row, row, Math.round(Color.red(shots.get(shot).getPixel(10, y)) * 31 / 255f));
        }
    }
}
