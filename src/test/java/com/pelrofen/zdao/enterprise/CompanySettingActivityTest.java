package com.pelrofen.zdao.enterprise;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The company settings: the note count and the new-member notice, which is the company's monitor. */
@RunWith(RobolectricTestRunner.class)
public class CompanySettingActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // No separate session reset is needed: Screens.server resets the session, which is also
        // why signIn must come after it.
        server = Screens.server();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheMonitorStateAndTurnsItOff() {
        // is_monitor 1 should check the switch and remark_count 3 should appear in the notes
        // label; follow gets an empty success answer so the toggle request completes.
        Screens.answer(server, "/search/CCAppService/enterprise/userTagData", "{\"is_monitor\":1,\"remark_count\":3}");
        Screens.answer(server, "/search/CCAppService/enterprise/follow", "{}");
        Activity activity = Screens.open(host -> CompanySettingActivity.Companion.start(host, "c1"));
        TextView notes = activity.findViewById(R.id.tvNum);
        SwitchCompat notify = activity.findViewById(R.id.btn_new_member_notify);
        // the page asks for the monitor state twice on opening: toggle once it has handled both answers
        Screens.waitForAnswers();
        assertTrue(notify.isChecked());
        // The count 3 from remark_count ends up in parentheses at the end of the label.
        assertEquals("查看全部(3)", notes.getText().toString());

        // Unchecking the switch programmatically should fire its listener just like a tap, sending
        // the follow request.
        notify.setChecked(false);
        ApiStubServer.Request request = Screens.waitForRequest(server, "/enterprise/follow");
        // Turning the monitor off is sent as type del_monitor for the same company id the screen
        // was opened with.
        assertEquals("del_monitor", request.queryParam("type"));
        assertEquals("c1", request.queryParam("company_id"));
    }

    @Test
    public void aCompanyWithoutNotesIsPrivate() {
        Screens.answer(server, "/search/CCAppService/enterprise/userTagData", "{\"is_monitor\":0,\"remark_count\":0}");
        Activity activity = Screens.open(host -> CompanySettingActivity.Companion.start(host, "c1"));
        TextView notes = activity.findViewById(R.id.tvNum);
        // With a remark_count of 0 the label shows the private text instead of a count, and with
        // is_monitor 0 the switch stays off.
        Screens.waitFor(() -> "仅自己可见".equals(notes.getText().toString()));
        assertTrue(!((SwitchCompat) activity.findViewById(R.id.btn_new_member_notify)).isChecked());
    }
}
