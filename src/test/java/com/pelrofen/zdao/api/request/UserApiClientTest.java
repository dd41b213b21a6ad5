/*
 * Calls UserApiClient.queryAccountInfo against the ApiStubServer and checks how answers and server
 * errors reach a DefaultCallback. queryAccountInfo records one outcome into the shared outcomes
 * list, either the data or an "httpCode/errCode" string, then blocks in await until it arrives.
 * setUp resets the TestSession and signs in, so each test starts logged in with TestSession.TOKEN.
 */
package com.pelrofen.zdao.api.request;

import android.app.Application;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.retrofit.HttpClientManager;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.QueryAccountInfoData;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.logging.HttpLoggingInterceptor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The API client against the stand-in server: an answer reaches the caller, and the server's errors are shown and acted on. */
@RunWith(RobolectricTestRunner.class)
public class UserApiClientTest {

    private ApiStubServer server;
    /**
     * Cleared at the start of each query so that get(0) is the latest call's outcome.
     */
    private final List<Object> outcomes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        server = TestSession.server();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 200 sleeps of 25 ms, about five seconds, idling the main looper each time so that
     * callbacks posted there run.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void queryAccountInfo() throws InterruptedException {
        outcomes.clear();
        UserApiClient.getInstance().queryAccountInfo(TestSession.TOKEN, new DefaultCallback<QueryAccountInfoData>() {
            @Override
            public void onSuccess(BaseEntity<QueryAccountInfoData> response) {
                outcomes.add(response.getData());
            }

            @Override
            public void onErrorResponse(int httpCode, com.pelrofen.zdao.api.retrofit.entity.ErrorData<QueryAccountInfoData> error) {
                // A business error inside an HTTP 200 answer is recorded as, for example,
                // "200/163".
                outcomes.add(httpCode + "/" + error.getErrCode());
            }
        });
        await(() -> !outcomes.isEmpty());
    }

    @Test
    public void theAnswerReachesTheCallerWithTheAccountsToken() throws Exception {
        server.answerData("/user/query_account_info", JsonParser.parseString("{\"need_bind_mobile\":1,\"need_bind_weixin\":0}"));
        queryAccountInfo();
        assertEquals(1, ((QueryAccountInfoData) outcomes.get(0)).getNeedBindMobile());
        assertEquals(TestSession.TOKEN, server.requests().get(0).queryParam("token"));
    }

    @Test
    public void aSessionEndedByTheServerSignsOutAndAFailingServerIsReportedToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // two answers in turn: the session ended elsewhere, then a failing server
        server.answerError("/user/query_account_info", 163, "signed in elsewhere");
        // Queued second, so it is served to the next request for this path, the one made by the
        // second queryAccountInfo call.
        server.answer("/user/query_account_info", 500, "");
        queryAccountInfo();
        // A 163 error still reaches onErrorResponse; the app also shows the error_163 text, signs
        // out and starts HomeActivity from the application.
        assertEquals("200/163", outcomes.get(0));
        assertEquals(app.getString(R.string.error_163), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Signing in again and resetting toasts keep the first call's effects out of the second
        // call's checks.
        TestSession.signIn();
        ShadowToast.reset();
        queryAccountInfo();
        // An HTTP 500 with an empty body reports errCode 0 and shows no toast.
        assertEquals("500/0", outcomes.get(0));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReleaseBuildLogsNoBodies() {
        // the host's program is not debuggable, as a release build is
        assertFalse(CommonUtils.isDebugMode());
        // Under Robolectric the app is not debuggable, so the logging interceptor must log at
        // BASIC, which leaves out request and response bodies.
        assertEquals(HttpLoggingInterceptor.Level.BASIC, HttpClientManager.createLoggingInterceptor("HttpClient").getLevel());
    }
}
