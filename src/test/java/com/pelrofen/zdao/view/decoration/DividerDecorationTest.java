/*
 * Lays out a fixed three-row RecyclerView with each decoration, then reads row tops and the last
 * row's decorated bottom. These show the space each decoration reserves. Rows are 100 px tall in a
 * 500×1000 list, so any gap appears directly as extra distance between tops.
 */
package com.pelrofen.zdao.view.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Gaps the list dividers leave between rows, on a three-row list. */
@RunWith(RobolectricTestRunner.class)
public class DividerDecorationTest {

    /**
     * Measuring and laying out by hand with EXACTLY specs sizes the list without a window. That is
     * enough for the view holders to exist when looked up by position.
     */
    private RecyclerView listOfThree(RecyclerView.ItemDecoration decoration) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // Every row is exactly 100 px, so each offset can be read as a top minus multiples
                // of 100.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 500, 1000);
        return recyclerView;
    }

    private static int top(RecyclerView recyclerView, int position) {
        // All three rows fit in 1000 px, so each position has a laid-out holder here.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.getTop();
    }

    @Test
    public void spaceDecorationSeparatesRowsButNotAfterTheLast() {
        // Rows come out 4 px apart (0, 104, 208), matching the last argument. The two 20s add no
        // vertical space.
        RecyclerView list = listOfThree(new SpaceItemDecoration(20, 20, 0xFFE9E9E9, 4));
        assertEquals(0, top(list, 0));
        assertEquals(104, top(list, 1));
        assertEquals(208, top(list, 2));
        Rect last = new Rect();
        list.getDecoratedBoundsWithMargins(list.findViewHolderForAdapterPosition(2).itemView, last);
        // The last row's decorated bottom is 208 + 100 = 308, so no gap follows the last row.
        assertEquals(308, last.bottom);

        // The one-argument form leaves a 30 px gap between rows, so the tops are 130 and 260.
        RecyclerView gaps = listOfThree(new SpaceItemDecoration(30));
        assertEquals(130, top(gaps, 1));
        assertEquals(260, top(gaps, 2));
    }

    @Test
    public void listDividerIsOnePixelAndCanFrameTheList() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-pixel divider between rows gives tops of 101 and 202. The two 10s do not change
        // row spacing.
        RecyclerView list = listOfThree(new ListDividerDecoration(context, 10, 10, 0xFFE9E9E9));
        assertEquals(101, top(list, 1));
        assertEquals(202, top(list, 2));

        // The two true flags add a divider above the first row and another below the last.
        ListDividerDecoration framed = new ListDividerDecoration(context, LinearLayoutManager.VERTICAL, true, true);
        // The divider's intrinsic height of 5 sets the size of every gap.
        framed.setDrawable(new android.graphics.drawable.ShapeDrawable() {
            @Override
            public int getIntrinsicHeight() {
                return 5;
            }
        });
        RecyclerView framedList = listOfThree(framed);
        assertEquals(5, top(framedList, 0));
        // 5 above the first row, plus 100 for that row, plus 5 for the divider gives 110.
        assertEquals(110, top(framedList, 1));
        Rect last = new Rect();
        framedList.getDecoratedBoundsWithMargins(framedList.findViewHolderForAdapterPosition(2).itemView, last);
        // The third row starts at 5 + 100 + 5 + 100 + 5 = 215 and ends at 315. The framing divider
        // below it adds 5, giving 320.
        assertEquals(320, last.bottom);
    }

    @Test
    public void sectionDecorationLeavesRoomForABandAboveEachSectionStart() {
        Context context = RuntimeEnvironment.getApplication();
        java.util.Map<Integer, String> sections = new java.util.LinkedHashMap<>();
        sections.put(0, "A");
        sections.put(2, "B");
        RecyclerView list = listOfThree(new SectionDecoration(context, sections, false));
        // Section A starts at row 0, so that row's top equals one band height.
        int band = top(list, 0);
        // The band is 20 dp converted to pixels at the test display's density.
        assertEquals(Math.round(20 * context.getResources().getDisplayMetrics().density), band);
        assertEquals(band + 100, top(list, 1));
        // Row 1 is still in section A and follows directly. Row 2 starts section B, so another
        // band comes before it.
        assertEquals(band + 200 + band, top(list, 2));
    }
}
