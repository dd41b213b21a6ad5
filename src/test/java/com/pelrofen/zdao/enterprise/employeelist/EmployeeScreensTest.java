/*
 * Covers the company's people screens against a stub server. The employee and schoolfellow lists
 * show stubbed names, and an employee search that fails with a limit error offers identification.
 * The contact screen counts characters and refuses blank text, and the full-screen view sends a
 * logged-out user to login. Setup signs in a session for each test; the last test logs out first.
 */
package com.pelrofen.zdao.enterprise.employeelist;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company's people: its employees, schoolfellows, and contacting one of them. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeScreensTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theEmployeeListShowsTheCompanysStaff() {
        Screens.answer(server, "/search/CCAppService/zdao/personSearch", "{\"items\":[{\"name\":\"Zhang Wei\"}],\"total\":1}");
        Activity activity = Screens.open(host -> EmployeeListActivity.start(host, "c1"));
        Screens.waitForText(activity, "Zhang Wei");
    }

    @Test
    public void aSearchBeyondTheLimitAsksAnUnidentifiedAccountToIdentify() {
        // The search fails with code 251 and message limit, and the screen must then show the
        // free_identify text.
        server.answerError("/search/CCAppService/zdao/personSearch", 251, "limit");
        Activity activity = Screens.open(host -> EmployeeListActivity.start(host, "c1"));
        Screens.waitForText(activity, activity.getString(R.string.free_identify));
    }

    @Test
    public void schoolfellowsListTheCompanysAlumni() {
        Screens.answer(server, "/search/CCAppService/relation/getSchoolfellow", "{\"list\":[{\"name\":\"Li Na\"}],\"total\":1}");
        Activity activity = Screens.open(host -> SchoolFellowListActivity.start(host, "c1"));
        Screens.waitForText(activity, "Li Na");
        assertEquals("c1", Screens.waitForRequest(server, "/getSchoolfellow").queryParam("id"));
    }

    @Test
    public void contactingSomeoneCountsTheTextAndRefusesAnEmptyMessage() {
        // Opens the contact screen for cp2 with a position, a company and 1 as given; nothing is
        // stubbed, since no request is awaited.
        Activity activity = Screens.open(host -> ContactCCActivity.start(host, "cp2", "CTO", "Acme", 1));
        TextView message = activity.findViewById(R.id.et_messge);
        message.setText("Hello");
        // Hello is 5 characters, so the counter reads 5 of a 500 limit.
        assertEquals("5/500", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());

        // Two spaces count as empty: sending them must raise the content_null toast.
        message.setText("  ");
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals(activity.getString(R.string.content_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFullScreenViewSendsAVisitorToLogin() {
        // Logging out after the setUp sign-in makes the user a visitor, so the operation button
        // leads to login.
        AccountManager2.getInstance().logout();
        Activity activity = Screens.open(host -> host.startActivity(new Intent(host, FullScreenActivity.class)
                .putExtra("toCpid", "cp2").putExtra("position", "CTO").putExtra("company", "Acme")));
        TextView operation = activity.findViewById(R.id.tv_operation);
        assertEquals(activity.getString(R.string.try_to_contact), operation.getText().toString());
        operation.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull(login);
        // The started activity is only required to have a class name containing Login.
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));
    }
}
