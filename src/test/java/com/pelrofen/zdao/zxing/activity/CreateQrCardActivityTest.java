/*
 * Starts CreateQrCardActivity for a signed-in session with an intent holding EXTRA_FROM_TYPE and
 * EXTRA_NAME, then checks the name label and which background shows as picked.
 */
package com.pelrofen.zdao.zxing.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The QR card maker: it opens with the name it is given and its four backgrounds to pick from. */
@RunWith(RobolectricTestRunner.class)
public class CreateQrCardActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        TestSession.signIn();
    }

    @Test
    public void opensWithTheNameAndPicksABackground() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateQrCardActivity.class)
                .putExtra("EXTRA_FROM_TYPE", 1).putExtra("EXTRA_NAME", "Zhou");
        CreateQrCardActivity page = Robolectric.buildActivity(CreateQrCardActivity.class, intent).setup().get();
        // Runs work the screen posted while starting, before the label is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Zhou", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());

        page.findViewById(R.id.bg_item_2).performClick();
        // The picked item shows a drawable and an unpicked one shows none, which is how the test
        // tells the choice.
        assertNotNull(((ImageView) page.findViewById(R.id.bg_item_2)).getDrawable());
        assertNull(((ImageView) page.findViewById(R.id.bg_item_0)).getDrawable());
    }
}
