/*
 * Checks that the product detail screen, opened for company c1 and product p1, shows the product
 * name from the stub server's ProductInfo answer and asks the server with pid p1. Each test gets a
 * fresh server and signed-in session, and the server is stopped afterwards.
 */
package com.pelrofen.zdao.enterprise.product;

import android.app.Activity;

import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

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
    public void showsTheProductItLoaded() {
        Screens.answer(server, "/search/CCAppService/enterprise/ProductInfo",
                "{\"pinfo\":{\"product_name\":\"Acme Widget\",\"price\":\"99\"},\"company_info\":{\"name\":\"Acme Ltd\"}}");
        Activity activity = Screens.open(host -> ProductDetailActivity.start(host, "c1", "p1"));
        Screens.waitForText(activity, "Acme Widget");
        // Only the product id is checked on the request; the company id c1 is not asserted.
        assertEquals("p1", Screens.waitForRequest(server, "/ProductInfo").queryParam("pid"));
    }
}
