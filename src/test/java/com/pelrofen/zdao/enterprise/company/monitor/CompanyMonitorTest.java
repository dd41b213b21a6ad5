/*
 * Exercises the monitoring screens against a stub server. Each list or detail screen is opened,
 * the stubbed entry must appear, and the request it sent is checked for its type or company id.
 * The settings tests toggle the SMS push switch and look for a set_push request with the matching
 * switch value. Several screens share the follow endpoint and tell their calls apart by the type
 * query parameter. Each test starts its own stub and signed-in session and stops the stub
 * afterwards.
 */
package com.pelrofen.zdao.enterprise.company.monitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Company monitoring: the main page, its settings and dimensions, the summary, word results, a company's events and the companies suggested. */
@RunWith(RobolectricTestRunner.class)
public class CompanyMonitorTest {

    /**
     * The summary, the company detail and the monitor button all call this endpoint, differing in
     * query parameters such as type and company_id.
     */
    private static final String FOLLOW = "/search/CCAppService/enterprise/follow";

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
    public void theMainPageOpensTheMonitorList() {
        Activity activity = Screens.open(CompanyMonitorMainPageActivity::start);
        TextView list = activity.findViewById(R.id.tv_toolbar_right);
        assertEquals(activity.getString(R.string.monitor_list), list.getText().toString());
        list.performClick();
        // The click must start an activity whose class name ends with MonitorListActivity; the
        // class name also serves as the failure message.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("MonitorListActivity"));
    }

    @Test
    public void settingsShowThePushStateAndSendItsChange() {
        // push_status 1 is expected to show the switch checked and the mobile number on screen.
        Screens.answer(server, "/search/CCAppService/zdao/followSetting",
                "{\"push\":{\"mobile\":\"13800000001\",\"push_status\":1},\"msg_type\":[]}");
        Activity activity = Screens.open(CompanyMonitorSettingActivity::start);
        Screens.waitForText(activity, "13800000001");
        SwitchCompat push = activity.findViewById(R.id.switch_sms);
        assertTrue(push.isChecked());

        push.setChecked(false);
        // Unchecking must send type set_push with switch 0; the request list is polled because the
        // call is made asynchronously.
        Screens.waitFor(() -> server.requests().stream().anyMatch(r -> "set_push".equals(r.queryParam("type"))
                && "0".equals(r.queryParam("switch"))));
    }

    @Test
    public void aMobileBoundFromTheSwitchLetsPushBeTurnedOnAgain() {
        // Here push is off and no mobile is given, so turning the switch on brings up a dialog to
        // bind a mobile first.
        Screens.answer(server, "/search/CCAppService/zdao/followSetting", "{\"push\":{\"push_status\":0},\"msg_type\":[]}");
        Activity activity = Screens.open(CompanyMonitorSettingActivity::start);
        Screens.waitForRequest(server, "/followSetting");
        SwitchCompat push = activity.findViewById(R.id.switch_sms);
        push.setChecked(true);

        // Both inputs share an inner et_input id, so each is found through its own container,
        // input_phone or input_code.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_phone).findViewById(R.id.et_input)).setText("13800000002");
        ((EditText) dialog.findViewById(R.id.input_code).findViewById(R.id.et_input)).setText("123456");
        // The verify answer is registered before confirm is clicked, so the stub is ready when the
        // request is made.
        Screens.answer(server, "/user/verify_sms_vcode", "{\"token\":\"t1\"}");
        dialog.findViewById(R.id.tv_confirm).performClick();
        Screens.waitForText(activity, "13800000002");

        // With a mobile now bound, turning the switch off and on again must send set_push with
        // switch 1.
        push.setChecked(false);
        push.setChecked(true);
        Screens.waitFor(() -> server.requests().stream().anyMatch(r -> "set_push".equals(r.queryParam("type"))
                && "1".equals(r.queryParam("switch"))));
    }

    @Test
    public void theDimensionsPageOpensWithItsTitle() {
        Activity activity = Screens.open(host -> host.startActivity(new Intent(host, CompanyMonitorDimensActivity.class)));
        assertEquals(activity.getString(R.string.monitor_setting_dimens),
                ((TextView) activity.findViewById(R.id.tv_toolbar_center)).getText().toString());
    }

    @Test
    public void theSummaryListsTheMonitoredCompanies() {
        Screens.answer(server, FOLLOW, "{\"list\":[{\"company_id\":\"c1\",\"company_name\":\"Acme Monitored Ltd\"}],\"total\":1,\"type\":1}");
        // The arguments false and 0 are passed unchanged; the summary must ask for type
        // get_monitor_by_eid and list the stubbed company.
        Activity activity = Screens.open(host -> CompanyMonitorSummaryActivity.start(host, false, 0));
        Screens.waitForText(activity, "Acme Monitored Ltd");
        assertEquals("get_monitor_by_eid", Screens.waitForRequest(server, "/enterprise/follow").queryParam("type"));
    }

    @Test
    public void wordResultsListTheCompaniesFound() {
        Screens.answer(server, "/search/CCAppService/zdao/followCompanyWords", "{\"list\":[{\"name\":\"Robot Maker Co\"}],\"total\":1}");
        Activity activity = Screens.open(host -> CompanyMonitorWordResultActivity.start(host, "robot", 0));
        Screens.waitForText(activity, "Robot Maker Co");
    }

    @Test
    public void aMonitoredCompanyListsItsEvents() {
        Screens.answer(server, FOLLOW, "{\"list\":[{\"info_title\":\"New lawsuit filed\",\"info_type_str\":\"Lawsuit\"}],\"total\":1}");
        // The detail screen gets company c1, its name, an empty JSON object and 0, and must
        // request the follow endpoint with company_id c1.
        Activity activity = Screens.open(host -> CompanyMonitorDetailActivity.start(host, "c1", "Acme", "{}", 0));
        Screens.waitForText(activity, "New lawsuit filed");
        assertEquals("c1", Screens.waitForRequest(server, "/enterprise/follow").queryParam("company_id"));
    }

    @Test
    public void interestingCompaniesAreSuggestedAndMonitoredFromTheirRow() {
        Screens.answer(server, "/search/CCAppService/enterprise/corp_RecmdrMonitorCompany",
                "{\"list\":[{\"company_id\":\"c9\",\"company_name\":\"Suggested Co\"}],\"total\":1}");
        Activity activity = Screens.open(host -> host.startActivity(new Intent(host, InterestCompanyActivity.class)));
        Screens.waitForText(activity, "Suggested Co");

        // The follow endpoint is stubbed only now, after the list is on screen, with an empty
        // object as the add answer.
        Screens.answer(server, FOLLOW, "{}");
        // The row's button is found by its label text, company_monitor.
        Screens.find(activity.getWindow().getDecorView(), activity.getString(R.string.company_monitor)).performClick();
        ApiStubServer.Request follow = Screens.waitForRequest(server, "/enterprise/follow");
        assertEquals("add_monitor", follow.queryParam("type"));
        assertEquals("c9", follow.queryParam("company_id"));
        // Once the add_monitor call for c9 succeeds, the label must change to company_monitored.
        Screens.waitForText(activity, activity.getString(R.string.company_monitored));
    }
}
