/*
 * Covers buying VIP through BuyVipDialogManager. The goods answer fills a grid in VipPayDialog,
 * buying sends an order request and a pay-sign request, and VipLimitHelper decides what a limit
 * prompt offers. setUp takes the session's server, resets, signs in and builds the activity the
 * dialog attaches to. tearDown stops the server and resets again. Answers are queued by path
 * before the click that asks for them, and idle is run repeatedly so the chain of requests and
 * dialogs can finish.
 */
package com.pelrofen.zdao.vip;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Buying VIP: the goods dialog with its grid, the order it starts (which stays unpaid), and the limit rules. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /**
     * Two goods, both with payway 2, and VIP_1Y as the default. The second test adds payway 1 by
     * replacing text, so the replaced text must match this string exactly.
     */
    private static final String GOODS = "{\"default\":\"VIP_1Y\",\"list\":["
            + "{\"product_id\":\"VIP_1M\",\"title\":\"1 month\",\"price\":\"30\",\"payment\":[{\"payway\":2}]},"
            + "{\"product_id\":\"VIP_1Y\",\"title\":\"1 year\",\"price\":\"298\",\"payment\":[{\"payway\":2}]}]}";

    private ApiStubServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSession.server();
        TestSession.reset();
        TestSession.signIn();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test's start sees no signed-in account, so it sets no work going for this one
        TestSession.reset();
    }

    /**
     * The dialog is a fragment, so it is looked up among the activity's fragments. Null means no
     * dialog was shown.
     */
    private VipPayDialog shownDialog() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VipPayDialog) {
                return (VipPayDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void goodsAreOfferedInTheGridAndBuyingStartsAnOrderThatStaysUnpaid() {
        server.answerData("/yemai/pay/get_goods_info", JsonParser.parseString(GOODS));
        BuyVipDialogManager.showCheckPhoneDialog(activity, "test");
        // Showing the dialog takes several posted steps, so the looper is idled twenty times.
        for (int i = 0; i < 20; i++) idle();
        VipPayDialog dialog = shownDialog();
        // The content is taken from getView when the fragment has one, else from the dialog's
        // window.
        View root = dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
        RecyclerView grid = root.findViewById(R.id.id_recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());

        server.answerData("/yemai/pay/order_manage", JsonParser.parseString("{\"order_id\":\"o1\",\"product_id\":\"VIP_1Y\"}"));
        server.answerData("/yemai/pay/get_pay_sign", JsonParser.parseString("{\"partnerid\":\"p1\"}"));
        root.findViewById(R.id.tv_buy_vip).performClick();
        for (int i = 0; i < 5; i++) idle();
        idle();
        // Index 1 is the second request sent, the order. No goods were tapped, so it must name the
        // default VIP_1Y.
        ApiStubServer.Request order = server.requests().get(1);
        // The request text is the failure message, so a failed check shows what was sent.
        assertTrue(order.query + order.body, (order.query + order.body).contains("VIP_1Y"));
        // WeChat is not installed here: the payment cannot start and the account stays without VIP
        assertEquals(activity.getString(R.string.wx_uninstall), ShadowToast.getTextOfLatestToast());
        assertFalse(com.pelrofen.zdao.account.AccountManager2.getInstance().isVip2());
    }

    @Test
    public void theOtherPayWayIsPickedFromTheListAndItsPaymentIsAskedFor() {
        server.answerData("/yemai/pay/get_goods_info", JsonParser.parseString(GOODS.replace(
                "\"price\":\"298\",\"payment\":[{\"payway\":2}]", "\"price\":\"298\",\"payment\":[{\"payway\":2},{\"payway\":1}]")));
        BuyVipDialogManager.showCheckPhoneDialog(activity, "test");
        for (int i = 0; i < 20; i++) idle();
        View root = shownDialog().getDialog().getWindow().getDecorView();
        // the year's goods take WeChat or Alipay: the pay way row opens the list of both
        root.findViewById(R.id.ll_pay_way).performClick();
        idle();
        Dialog payWays = ShadowDialog.getLatestDialog();
        RecyclerView rows = payWays.findViewById(R.id.rv_container);
        // Counts laid-out rows, one per pay way.
        assertEquals(2, rows.getChildCount());
        TextView alipay = rows.getChildAt(1).findViewById(R.id.tv_type);
        assertEquals("支付宝", alipay.getText().toString());
        // Picking the second row closes the list.
        rows.getChildAt(1).performClick();
        for (int i = 0; i < 5; i++) idle();
        assertFalse(payWays.isShowing());

        server.answerData("/yemai/pay/order_manage", JsonParser.parseString("{\"order_id\":\"o1\",\"product_id\":\"VIP_1Y\"}"));
        server.answerData("/yemai/pay/get_pay_sign", JsonParser.parseString("{\"partnerid\":\"p1\"}"));
        root = shownDialog().getDialog().getWindow().getDecorView();
        root.findViewById(R.id.tv_buy_vip).performClick();
        for (int i = 0; i < 5; i++) idle();
        // The sign request is found by path, not by index.
        ApiStubServer.Request sign = server.requests().stream()
                .filter(r -> r.path.equals("/yemai/pay/get_pay_sign")).findFirst().get();
        // The body must carry payway 1, the way picked, together with order id o1 from the order
        // answer.
        assertTrue(sign.body, sign.body.contains("\"payway\":1") && sign.body.contains("\"order_id\":\"o1\""));
        // Alipay gets no pay parameters from the stand-in: the order stays unpaid
        assertFalse(com.pelrofen.zdao.account.AccountManager2.getInstance().isVip2());
    }

    @Test
    public void theDefaultGoodsAreTheOnesMarkedChosen() {
        server.answerData("/yemai/pay/get_goods_info", JsonParser.parseString(GOODS));
        BuyVipDialogManager.showCheckPhoneDialog(activity, "test");
        for (int i = 0; i < 20; i++) idle();
        RecyclerView grid = shownDialog().getDialog().getWindow().getDecorView().findViewById(R.id.id_recyclerview);
        // "1 year" is the default
        assertTrue(com.pelrofen.zdao.im.Screens.row(grid, 1).findViewById(R.id.container).isEnabled());
        // Enabled marks the chosen goods, so only the default row is enabled.
        assertFalse(com.pelrofen.zdao.im.Screens.row(grid, 0).findViewById(R.id.container).isEnabled());
    }

    @Test
    public void anEmptyGoodsListOpensNoDialog() {
        // An empty list with no default.
        server.answerData("/yemai/pay/get_goods_info", JsonParser.parseString("{\"list\":[]}"));
        BuyVipDialogManager.showCheckPhoneDialog(activity, "test");
        idle();
        // No dialog fragment is added, and a toast says the goods could not be got.
        assertNull(shownDialog());
        assertEquals(activity.getString(R.string.vip_toast_cannot_get_goods), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void limitsOfferVipBelowTheLimitAndOnlyAcknowledgeAtIt() {
        // Needs an upgrade for (5, 2) but not for (5, 5). The confirm text follows: to-buy-VIP for
        // (5, 2), I-got-it for (5, 5) and null for (5, 6).
        assertTrue(VipLimitHelper.needsVipUpgrade(5, 2));
        assertEquals(activity.getString(R.string.to_buy_vip), VipLimitHelper.getLimitConfirmText(5, 2, "tomorrow"));
        assertFalse(VipLimitHelper.needsVipUpgrade(5, 5));
        assertEquals(activity.getString(R.string.i_got_it), VipLimitHelper.getLimitConfirmText(5, 5, "tomorrow"));
        assertNull(VipLimitHelper.getLimitConfirmText(5, 6, "tomorrow"));
        assertTrue(VipLimitHelper.shouldShowVipPurchase(0, 3));
    }
}
