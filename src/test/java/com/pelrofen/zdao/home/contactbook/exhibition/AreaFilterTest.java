/*
 * Checks the label AreaFilter puts on its TextView once setData hands it a ContactTreeNode tree
 * and a kind. Three cases are covered: a chosen key found in the tree, a year key under the
 * all-dates entry, and no key at all. Each case builds a fresh TextView and filter on one
 * Robolectric activity, then reads back the label's text and color.
 */
package com.pelrofen.zdao.home.contactbook.exhibition;

import android.app.Activity;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.home.contactbook.model.ContactTreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AreaFilterTest {

    /**
     * Builds a tree node from its display text and key. Children are appended to the list returned
     * by getChildren, so that list has to accept additions; passing no children leaves a leaf.
     */
    private static ContactTreeNode node(String text, String value, ContactTreeNode... children) {
        ContactTreeNode node = new ContactTreeNode();
        node.setText(text);
        node.setValue(value);
        node.getChildren().addAll(Arrays.asList(children));
        return node;
    }

    @Test
    public void chosenKeyIsShownByItsTextAndDateKeysAsYears() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The color a chosen label is expected to take. The all-dates case below expects
        // color_212121 instead, so choosing the all-dates entry itself does not get this color.
        int chosen = activity.getResources().getColor(R.color.color_0077FF);

        // A city key shows its province before its own name.
        TextView areaView = new TextView(activity);
        // Key 4403 is the child of 44, so the expected label joins the parent's text and the
        // child's text with no separator.
        new AreaFilter(activity, areaView, "4403", true, false)
                .setData(Collections.singletonList(node("广东", "44", node("深圳", "4403"))), "area");
        assertEquals("广东深圳", areaView.getText().toString());
        assertEquals(chosen, areaView.getCurrentTextColor());

        // Under the "all dates" entry a year key reads as that year, the entry itself plainly.
        ContactTreeNode dates = node("全部日期", "全部日期", node("全部日期", "2020"));
        TextView yearView = new TextView(activity);
        new AreaFilter(activity, yearView, "2020", true, false)
                .setData(Collections.singletonList(dates), "date");
        assertEquals("2020年", yearView.getText().toString());
        TextView allView = new TextView(activity);
        new AreaFilter(activity, allView, "全部日期", true, false)
                .setData(Collections.singletonList(dates), "date");
        assertEquals("全部日期", allView.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.color_212121), allView.getCurrentTextColor());

        // With no key chosen the label is left as it was.
        TextView untouched = new TextView(activity);
        untouched.setText("地区");
        // With a null key and the same flags, setData leaves the preset text in place.
        new AreaFilter(activity, untouched, null, true, false)
                .setData(Collections.singletonList(node("广东", "44")), "area");
        assertEquals("地区", untouched.getText().toString());
    }
}
