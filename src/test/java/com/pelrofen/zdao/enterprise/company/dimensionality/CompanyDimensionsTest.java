/*
 * Drives each legal-dimension screen of a company against a stub server. List screens are launched
 * for company c1 and must show a row from the stubbed list. Detail screens are launched with ids
 * and must show a field of the stubbed record. All endpoints share the middleware prefix, so the
 * answer helper takes only the API name. Each test starts its own stub and signed-in session and
 * stops the stub afterwards.
 */
package com.pelrofen.zdao.enterprise.company.dimensionality;

import android.app.Activity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The company's legal dimensions: court notices, lawsuits, open court sessions and punishments, each list and detail. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDimensionsTest {

    /**
     * Every API these screens call lives under this path; the stubbed path is this prefix plus the
     * API name, for example ListNotice.
     */
    private static final String MIDDLEWARE = "/search/CCAppService/middleware/";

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

    private void answer(String api, String json) {
        Screens.answer(server, MIDDLEWARE + api, json);
    }

    @Test
    public void courtNoticesListTheCompanysNotices() {
        answer("ListNotice", "{\"list\":[{\"people\":\"Wang v. Acme\",\"type\":\"Summons\"}],\"total\":1}");
        // The trailing null is passed as is; the screen must still request ListNotice with id c1.
        Activity activity = Screens.open(host -> CourtNoticeActivity.launchCourtNotice(host, "c1", "Acme", null));
        Screens.waitForText(activity, "Wang v. Acme");
        assertEquals("c1", Screens.waitForRequest(server, "/ListNotice").queryParam("id"));
    }

    @Test
    public void aCourtNoticeShowsItsParties() {
        answer("DetailNotice", "{\"people\":\"Li v. Acme\",\"court\":\"First Court\"}");
        // Detail screens take the company id, the record id and a source string, here monitor;
        // each test checks only that the stubbed record's text appears.
        Activity activity = Screens.open(host -> CourtNoticeDetailActivity.launchDetailByIds(host, "c1", "n1", "monitor"));
        Screens.waitForText(activity, "Li v. Acme");
    }

    @Test
    public void lawsuitsListTheCompanysCases() {
        // The lawsuit screen is answered on both its count and its list API; the count gets an
        // empty object, so only the list supplies rows.
        answer("CountLawsuit", "{}");
        answer("ListLawsuit", "{\"list\":[{\"title\":\"Acme contract dispute\",\"type\":\"Civil\"}],\"total\":1}");
        Activity activity = Screens.open(host -> LawsuitActivity.start(host, "c1", null));
        Screens.waitForText(activity, "Acme contract dispute");
    }

    @Test
    public void aLawsuitShowsItsTitle() {
        answer("DetailLawsuit", "{\"title\":\"Acme labour dispute\"}");
        Activity activity = Screens.open(host -> LawsuitDetailActivity.start(host, "c1", "l1"));
        Screens.waitForText(activity, "Acme labour dispute");
    }

    @Test
    public void openCourtSessionsListTheirCauses() {
        answer("ListKaitingGonggaos", "{\"list\":[{\"cause_action\":\"Loan dispute\",\"case_no\":\"2020-17\"}]}");
        Activity activity = Screens.open(host -> OpenCourtNoticeActivity.start(host, "c1", "Acme", null));
        Screens.waitForText(activity, "Loan dispute");
    }

    @Test
    public void openCourtSessionsBeyondTheLimitShowTheLimitPage() {
        // The stub answers with error code 256 and message limit instead of data, and the screen
        // must then show the loading_limit view.
        server.answerError(MIDDLEWARE + "ListKaitingGonggaos", 256, "limit");
        Activity activity = Screens.open(host -> OpenCourtNoticeActivity.start(host, "c1", "Acme", null));
        Screens.waitFor(() -> activity.findViewById(R.id.loading_limit).isShown());
    }

    @Test
    public void anOpenCourtSessionShowsItsCaseNumber() {
        answer("DetailKaitingGonggaos", "{\"case_no\":\"2021-88\",\"cause_action\":\"Lease\"}");
        Activity activity = Screens.open(host -> OpenCourtDetailActivity.startWithIds(host, "c1", "o1", "monitor"));
        Screens.waitForText(activity, "2021-88");
    }

    @Test
    public void punishmentsListTheCompanysPenalties() {
        // The environmental penalty list is answered empty, so the single row on screen can only
        // come from the administrative punishment list.
        answer("ListHuanBao", "{\"list\":[],\"total\":0}");
        answer("ListAdministrativePunishment", "{\"list\":[{\"name\":\"Fined for dust\"}],\"total\":1}");
        Activity activity = Screens.open(host -> PunishActivity.start(host, "c1", "Acme", null));
        Screens.waitForText(activity, "Fined for dust");
    }

    @Test
    public void aPunishmentShowsItsTitle() {
        answer("DetailAdministrativePunishment", "{\"name\":\"Fined for noise\",\"department\":\"City bureau\"}");
        Activity activity = Screens.open(host -> PunishDetailActivity.start(host, "c1", "p1", "monitor"));
        Screens.waitForText(activity, "Fined for noise");
    }
}
