/*
 * Checks that the phone contact screen a chat opens allows a red packet amount to be confirmed
 * only when it is above the minimum held in the stored test config, and shows a limit notice
 * otherwise. The config is saved before the screen starts, and reset runs both before and after
 * each test so the stored config does not carry over.
 */
package com.pelrofen.zdao.rongim;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.cache.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone contact screen a chat opens: its red packet amount keeps to the server's limits. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactActivityTest {

    @Before
    public void setUp() {
        TestSession.reset();
    }

    @After
    public void tearDown() {
        TestSession.reset();
    }

    @Test
    public void anAmountBelowTheServersMinimumCannotBeConfirmed() {
        // the server's config as the splash and home screens store it
        AppPreferences.saveTestConfig(new Gson().fromJson("{\"min_red_packet_amount\":5}", TestConfigData.class));
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // Started from a plain activity; the intent it recorded is then built into the screen.
        PhoneContactActivity.start(chat, "cp-li", "Li Lei");
        PhoneContactActivity page = Robolectric.buildActivity(PhoneContactActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        EditText amount = page.findViewById(R.id.et_amount);
        View confirm = page.findViewById(R.id.tv_confirm);

        // 1 is below the stored minimum of 5, so confirm stays disabled and the notice shows.
        amount.setText("1");
        assertFalse(confirm.isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_limit).getVisibility());

        // 8 is above 5: the same field re-enables confirm and hides the notice on a text change
        // alone, with no other action.
        amount.setText("8");
        assertTrue(confirm.isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.tv_limit).getVisibility());
    }
}
