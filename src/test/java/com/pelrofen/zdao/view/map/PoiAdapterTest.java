/*
 * Exercises PoiAdapter on a RecyclerView inside a plain activity, wired as the map screens wire
 * it: a load-more listener, an item click listener, a header and an empty view. setUp binds the
 * adapter and records load requests and clicked positions in fields that the tests read. layout
 * measures the list at 1080 by 1920, lays it out and runs the main looper. That lets the load-more
 * footer come into view and fire the listener.
 */
package com.pelrofen.zdao.view.map;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby-place list as the map screens use it: rows bound, paging footer, clicks, empty view. */
@RunWith(RobolectricTestRunner.class)
public class PoiAdapterTest {

    private Context context;
    private RecyclerView recyclerView;
    private PoiAdapter adapter;
    /**
     * Incremented each time the adapter asks for a next page.
     */
    private int loadRequests;
    /**
     * Data positions passed to the item click listener, in click order.
     */
    private final List<Integer> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = activity;
        recyclerView = new RecyclerView(context);
        activity.setContentView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PoiAdapter();
        // Binding to the RecyclerView is what lets getViewByPosition find row views later.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(() -> loadRequests++, recyclerView);
        adapter.setOnItemClickListener((BaseQuickAdapter a, View v, int position) -> clicked.add(position));
    }

    /**
     * Builds a row's data by setting its fields directly.
     */
    private static PoiData poi(String name, String address, boolean selected) {
        PoiData data = new PoiData();
        data.name = name;
        data.address = address;
        data.selected = selected;
        return data;
    }

    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        // Idling runs posted work, including the load-more callback that the footer coming into
        // view triggers.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void rowsAreBoundAndTheLastRowAsksForTheNextPage() {
        adapter.setNewData(new ArrayList<>(Arrays.asList(
                poi("<em>Cafe</em> One", "1 Main St", true),
                poi("Book Shop", "2 Main St", false))));
        layout();

        // two rows and the load-more footer
        assertEquals(3, adapter.getItemCount());
        // The markup is dropped: "<em>Cafe</em> One" shows as "Cafe One".
        TextView name = (TextView) adapter.getViewByPosition(0, R.id.tv_name);
        assertEquals("Cafe One", name.getText().toString());
        assertEquals("2 Main St", ((TextView) adapter.getViewByPosition(1, R.id.tv_address)).getText().toString());
        // The check mark follows selected. It is visible for the first row and invisible rather
        // than gone for the second, so row height does not change.
        assertEquals(View.VISIBLE, adapter.getViewByPosition(0, R.id.iftv_check).getVisibility());
        assertEquals(View.INVISIBLE, adapter.getViewByPosition(1, R.id.iftv_check).getVisibility());

        // the footer came into view: the next page is asked for once
        assertEquals(1, loadRequests);
        // isLoading stays true until loadMoreEnd or loadMoreFail, so further layouts do not ask
        // again.
        assertTrue(adapter.isLoading());

        adapter.addData(Arrays.asList(poi("Bakery", "3 Main St", false)));
        // loadMoreEnd turns the footer into the end view and stops further requests.
        adapter.loadMoreEnd();
        layout();
        assertFalse(adapter.isLoading());
        // Three rows plus the footer, which is now at position 3.
        assertEquals(4, adapter.getItemCount());
        assertEquals(View.VISIBLE, adapter.getViewByPosition(3, R.id.quick_load_more_load_end_view).getVisibility());
        assertEquals(View.GONE, adapter.getViewByPosition(3, R.id.quick_load_more_loading_view).getVisibility());
        // Still one: the layout after loadMoreEnd asked for nothing.
        assertEquals(1, loadRequests);

        // Position 2 is the added Bakery row. With no header, the reported position equals the
        // data position.
        recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Arrays.asList(2), clicked);
        assertEquals("Bakery", adapter.getItem(2).name);
    }

    @Test
    public void aFailedPageShowsRetryAndATapAsksAgain() {
        adapter.setNewData(new ArrayList<>(Arrays.asList(poi("Cafe", "1 Main St", false))));
        layout();
        assertEquals(1, loadRequests);

        // A failed page turns the footer at position 1, right after the single row, into the fail
        // view.
        adapter.loadMoreFail();
        layout();
        View fail = adapter.getViewByPosition(1, R.id.quick_load_more_load_fail_view);
        assertEquals(View.VISIBLE, fail.getVisibility());

        // Tapping the fail footer asks for the page again, so the count goes from 1 to 2.
        recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        layout();
        assertEquals(2, loadRequests);
    }

    @Test
    public void anEmptyListShowsTheEmptyViewWithTheHeader() {
        TextView empty = new TextView(context);
        empty.setText("Nothing nearby");
        TextView header = new TextView(context);
        adapter.addHeaderView(header);
        // setHeaderAndEmpty keeps the header shown together with the empty view.
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(empty);
        // Null data counts as an empty list.
        adapter.setNewData(null);
        layout();

        // Header and empty view only. No footer, since there is nothing to page.
        assertEquals(2, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.HEADER_VIEW, adapter.getItemViewType(0));
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(1));
        assertTrue(recyclerView.indexOfChild(adapter.getEmptyView()) >= 0);
        assertTrue(empty.getParent() == adapter.getEmptyView());
        // An empty list asks for no next page.
        assertEquals(0, loadRequests);

        adapter.setNewData(new ArrayList<>(Arrays.asList(poi("Cafe", "1 Main St", false))));
        layout();
        // Once there is data, the empty view is gone and the header stays.
        assertEquals(0, adapter.getEmptyViewCount());
        assertEquals(1, adapter.getHeaderLayoutCount());
        // header, row, footer; clicks report the row's data position, not counting the header
        assertEquals(3, adapter.getItemCount());
        // Adapter position 1 is the row after the header, and the click reports it as data
        // position 0.
        recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList(0), clicked);
    }
}
