/*
 * Opens the brand detail screen with no extras and checks that its toolbar title is the
 * brand_detail_title string.
 */
package com.pelrofen.zdao.enterprise.brand;

import android.widget.TextView;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BrandDetailActivityTest {

    @Test
    public void opensWithTheBrandPage() {
        // Built without an intent, so the title must not depend on extras.
        BrandDetailActivity activity = Robolectric.buildActivity(BrandDetailActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_toolbar_center);
        assertEquals(activity.getString(R.string.brand_detail_title), title.getText().toString());
    }
}
