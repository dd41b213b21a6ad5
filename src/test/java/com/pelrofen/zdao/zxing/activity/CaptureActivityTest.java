/*
 * Tests CaptureActivity without a camera: each test starts the screen through its own start
 * method, then calls handleScanResult with the text a scan would give. setUp resets the shared
 * TestSession, keeps its stub API server and signs in, and tearDown stops that server, so every
 * test gets its own server that records requests and gives the canned answers set here. Results
 * that wait on a server reply arrive later, so await polls for them while running the main looper.
 */
package com.pelrofen.zdao.zxing.activity;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.JsonParser;
import com.huawei.hms.hmsscankit.RemoteView;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanner: there is no camera here, so the screen shows its layout around the scan view, and
 * a scanned code is handed to it the way the scan view reports one.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private ApiStubServer server;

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
     * Polls up to 200 times, sleeping 25 ms and idling the main looper each round so posted
     * replies and callbacks run; after about five seconds the final assert fails the test.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private CaptureActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureActivity.start(caller);
        // The scanner is built from the intent that start recorded on the caller, so it opens with
        // whatever start put into it.
        return Robolectric.buildActivity(CaptureActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void opensOnTheScanViewAndAComputerLoginCodeAsksForConfirmation() throws Exception {
        CaptureActivity scanner = open();
        assertTrue(((ViewGroup) scanner.findViewById(R.id.scanner_view)).getChildAt(0) instanceof RemoteView);
        assertTrue(scanner.findViewById(R.id.tv_qrcode).isShown());

        server.answerData("/user/qr/push_status", JsonParser.parseString("{}"));
        // The uuid sent to push_status is the text after the QR base URL, here uuid-42.
        scanner.handleScanResult(ApiClient.UrlConfig.getQrBaseUrl() + "uuid-42");
        await(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        assertEquals("uuid-42", server.requests().get(0).queryParam("uuid"));
        assertEquals(ConfirmLogActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredLoginCodeOrAnUnknownTextIsTold() throws Exception {
        CaptureActivity scanner = open();
        String expired = scanner.getString(R.string.uuid_expire);
        // Text that does not begin with the QR base URL has shown the message by the time the call
        // returns, so no await is needed.
        scanner.handleScanResult("just some words");
        assertEquals(expired, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        server.answerError("/user/qr/push_status", 2008, "expired");
        scanner.handleScanResult(ApiClient.UrlConfig.getQrBaseUrl() + "uuid-old");
        // An error answer from push_status gives the same message, but only once the reply is
        // handled, hence the wait.
        await(() -> expired.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
    }
}
