/*
 * Opens CompanyDetailActivity through its start method as a visitor who is not signed in, and
 * checks what the page shows for answers queued on the ApiStubServer. Screens.server resets the
 * session and stores an API list so that the program's clients point at this server, and setUp
 * then logs out. Each test queues answers by path before opening the page, which makes its
 * requests by itself. Screens helpers then pump the main looper until the expected text, request
 * or finishing state appears.
 */
package com.pelrofen.zdao.enterprise.company;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company page, as a visitor who is not signed in opens it (its answers then come over HTTP). */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // Logging out after the reset makes each test run as a visitor.
        server = Screens.server();
        AccountManager2.getInstance().logout();
    }

    @Test
    public void showsTheCompanyItLoaded() {
        server.answerData("/search/CCAppService/enterprise/BaseInfo", JsonParser.parseString("{\"_id\":\"c1\",\"name\":\"Acme Ltd\"}"));
        server.answerData("/search/CCAppService/enterprise/CompanyInfo", JsonParser.parseString("{}"));

        CompanyDetailActivity activity = Screens.open(host -> CompanyDetailActivity.start(host, "c1"));
        TextView title = activity.findViewById(R.id.company_title);
        // Waits on the title text because the BaseInfo answer arrives on a network thread and is
        // applied on the main looper.
        Screens.waitFor(() -> "Acme Ltd".equals(title.getText().toString()));

        ApiStubServer.Request request = Screens.waitForRequest(server, "/enterprise/BaseInfo");
        // The request body carries the id under "id", while the answer uses "_id"; the body also
        // serves as the failure message.
        assertTrue(request.body, request.body.contains("\"id\":\"c1\""));
    }

    @Test
    public void aClientWithoutCapitalShowsOnlyItsFoundingYear() {
        server.answerData("/search/CCAppService/enterprise/BaseInfo", JsonParser.parseString("{\"_id\":\"c1\",\"name\":\"Acme Ltd\"}"));
        // The client_list entry c2 is matched by the getMultiCompany answer below.
        server.answerData("/search/CCAppService/enterprise/CompanyInfo", JsonParser.parseString("{\"extend_info\":{\"client_list\":[\"c2\"]}}"));
        server.answerData("/search/CCAppService/enterprise/getMultiCompany",
                JsonParser.parseString("[{\"id\":\"c2\",\"name\":\"Client Co\",\"start_date\":\"2010-05-01\"}]"));

        CompanyDetailActivity activity = Screens.open(host -> CompanyDetailActivity.start(host, "c1"));
        Screens.waitForText(activity, "Client Co");
        // With no reg_capi, the client row shows only the year taken from start_date, so
        // 2010-05-01 gives 2010 followed by a suffix.
        assertEquals("2010年成立", Screens.find(activity.getWindow().getDecorView(), "2010年成立").getText().toString());
    }

    @Test
    public void clientsThatArriveForAnEmptyClientSectionLeaveTheSectionsBelowInOrder() {
        server.answerData("/search/CCAppService/enterprise/BaseInfo", JsonParser.parseString("{\"_id\":\"c1\",\"name\":\"Acme Ltd\"}"));
        server.answerData("/search/CCAppService/enterprise/CompanyInfo", JsonParser.parseString("{\"extend_info\":{\"client_list\":[\"c2\"]}}"));
        // Two answers for the same path are served in turn: the first load gets an empty list and
        // the retry gets Client Co.
        server.answerData("/search/CCAppService/enterprise/getMultiCompany", JsonParser.parseString("[]"));
        server.answerData("/search/CCAppService/enterprise/getMultiCompany",
                JsonParser.parseString("[{\"id\":\"c2\",\"name\":\"Client Co\"}]"));
        // ModuleInfo likewise answers an empty object first and then error code 1.
        server.answerData("/search/CCAppService/enterprise/ModuleInfo", JsonParser.parseString("{}"));
        server.answerError("/search/CCAppService/enterprise/ModuleInfo", 1, "busy");
        CompanyDetailActivity activity = Screens.open(host -> CompanyDetailActivity.start(host, "c1"));
        Screens.waitForRequest(server, "/getMultiCompany");
        Screens.waitForRequest(server, "/ModuleInfo");
        // waitForAnswers waits until the OkHttp dispatcher has no queued or running calls, so the
        // first round of answers is handled before the retry.
        Screens.waitForAnswers();

        // the retry builds the sections again, the clients section empty as the cache left it and
        // the company background grid from the cached modules; the page is laid out before the
        // clients arrive
        activity.findViewById(R.id.tv_retry_load).performClick();
        // The lists are collected and laid out before the second round of answers, so the page is
        // already laid out when the clients arrive.
        List<RecyclerView> lists = Screens.lists(activity);
        lists.forEach(Screens::layout);
        assertTrue(Screens.shows(activity, "工商信息"));
        Screens.waitForAnswers();
        lists.forEach(Screens::layout);

        assertTrue(Screens.shows(activity, "Client Co"));
        // The business-information section must still show after the late clients, checked before
        // and after they arrive.
        assertTrue(Screens.shows(activity, "工商信息"));
    }

    @Test
    public void aPageThatNeedsSignInSendsTheVisitorToLogin() {
        // Error 256 on BaseInfo is expected to finish the page and start a screen whose class name
        // contains Login.
        server.answerError("/search/CCAppService/enterprise/BaseInfo", 256, "login first");

        CompanyDetailActivity activity = Screens.open(host -> CompanyDetailActivity.start(host, "c1"));
        Screens.waitFor(activity::isFinishing);

        Intent login = shadowOf(activity).getNextStartedActivity();
        // The class name doubles as the failure message.
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));
    }
}
