/*
 * Checks the two grid views: NinePhotosView fills a three-column GridLayout, and NinePhotosView2
 * places cells by margins. Both report a tapped cell's index to the click listener.
 */
package com.pelrofen.ninephotos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NinePhotosViewTest {

    @Test
    public void gridMakesOneCellPerPhotoAndReportsTheTappedOne() {
        NinePhotosView view = new NinePhotosView(RuntimeEnvironment.getApplication(), null);
        final List<Integer> created = new ArrayList<>();
        final List<Integer> clicked = new ArrayList<>();
        // Twelve photos are asked for but only nine cells exist, and the item callback runs once
        // for each of them.
        view.setImageCount(12)
                .setItemCallback((ImageView imageView, int index) -> created.add(index))
                .setOnPhotoClickListener(clicked::add)
                .refresh();

        ViewGroup grid = view.findViewById(R.id.nine_photo);
        assertEquals(9, grid.getChildCount());
        assertEquals(9, created.size());
        assertEquals(3, ((android.widget.GridLayout) grid).getColumnCount());
        // Tapping the fifth child reports index 4, so indexes count from zero in child order.
        grid.getChildAt(4).performClick();
        assertEquals(Integer.valueOf(4), clicked.get(0));
    }

    @Test
    public void absoluteVariantPlacesFourPhotosInTwoRows() {
        NinePhotosView2 view = new NinePhotosView2(RuntimeEnvironment.getApplication(), null);
        final List<Integer> clicked = new ArrayList<>();
        view.setImageCount(4).setOnPhotoClickListener(clicked::add).refresh();

        ViewGroup cells = view.findViewById(R.id.layout);
        assertEquals(4, cells.getChildCount());
        ViewGroup.MarginLayoutParams first = (ViewGroup.MarginLayoutParams) cells.getChildAt(0).getLayoutParams();
        ViewGroup.MarginLayoutParams third = (ViewGroup.MarginLayoutParams) cells.getChildAt(2).getLayoutParams();
        // With four photos the third cell starts a second row: it has the same left margin as the
        // first, and its top margin is the first's top plus its height plus a 5 dp gap.
        assertEquals(first.leftMargin, third.leftMargin);
        assertEquals(first.topMargin + first.height + NinePhotosView2.dp2px(view.getContext(), 5), third.topMargin);
        cells.getChildAt(3).performClick();
        assertEquals(Integer.valueOf(3), clicked.get(0));
    }
}
