package com.pelrofen.zdao.search.filter.dialog;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.entity.filter.PatentFilterOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleFilterDialogTest {

    @Test
    public void reportsTheTappedChoiceAndMovesTheSelectionToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        List<PatentFilterOptions.PatentTypeOption> types = new PatentFilterOptions().getPatentTypeFilters();
        List<String> chosen = new ArrayList<>();

        SingleFilterDialog<PatentFilterOptions.PatentTypeOption> dialog =
                new SingleFilterDialog<>(activity, types, R.string.patent_type);
        dialog.setOnItemSelectedListener(new OnFilterSelectListener<PatentFilterOptions.PatentTypeOption>() {
            @Override
            public void onItemSelected(PatentFilterOptions.PatentTypeOption item, int position) {
                chosen.add(item.getValue());
            }
        });
        dialog.showAtBottom(anchor);
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = window.getContentView().findViewById(R.id.tv_title);
        assertEquals(activity.getString(R.string.patent_type), title.getText().toString());

        RecyclerView list = window.getContentView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals(1, chosen.size());
        assertEquals("2", chosen.get(0));
        assertTrue(types.get(2).isSelected());
        assertFalse(types.get(0).isSelected());
        assertFalse(window.isShowing());
    }
}
