package com.pelrofen.zdao.search.filter;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoubleSectionFilterPopupTest {

    @Test
    public void picksAnOptionOfTheChosenGroupOrAGroupWithoutOptions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        IndustryNode it = new IndustryNode("信息技术", "I");
        it.setChildren(Arrays.asList(new IndustryNode("软件", "I65"), new IndustryNode("互联网", "I64")));
        IndustryNode farming = new IndustryNode("农业", "A");
        List<IndustryNode> chosen = new ArrayList<>();

        DoubleSectionFilterPopup<IndustryNode> popup = new DoubleSectionFilterPopup<>(activity, anchor);
        popup.setItems(Arrays.asList(it, farming));
        popup.setSelectionListener(chosen::add);
        popup.showAtBottom(anchor);
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView groups = window.getContentView().findViewById(R.id.left_recycler_view);
        RecyclerView options = window.getContentView().findViewById(R.id.right_recycler_view);
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals(2, options.getAdapter().getItemCount());
        clickRow(options, 1);
        assertEquals("I64", chosen.get(0).getIndustryCode());
        assertFalse(window.isShowing());

        popup.showAtBottom(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(groups, 1);
        assertEquals(2, chosen.size());
        assertEquals("A", chosen.get(1).getIndustryCode());
        assertEquals(0, options.getAdapter().getItemCount());
    }

    private static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
