/*
 * Robolectric tests for the wallet screens, with ShadowChannelServer in place of the socket
 * channel and an ApiStubServer from TestSession for HTTP calls. Each test registers canned channel
 * answers keyed by a code string, starts a screen through its static start method on a bare caller
 * activity, and then uses SettingActivityTest's open, tap and idle helpers to launch that intent,
 * tap views and drain pending work. Asserts check displayed text, toasts, the class of the next
 * started activity, and the requests or codes the channel recorded. setUp resets session and
 * channel state before signing in; tearDown stops the server and resets the session.
 */
package com.pelrofen.zdao.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.im.ShadowChannelServer;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.wallet.balance.BalanceBillsActivity;
import com.pelrofen.zdao.wallet.balance.BalanceRechargeActivity;
import com.pelrofen.zdao.wallet.balance.BalanceWithdrawActivity;
import com.pelrofen.zdao.wallet.balance.WalletBalanceActivity;
import com.pelrofen.zdao.wallet.bank.BankCardListActivity;
import com.pelrofen.zdao.wallet.password.PayManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.idle;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.open;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: its overview, balance, bills, recharge, withdrawal and bank cards, over the socket channel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChannelServer.class)
public class WalletTest {

    /**
     * One bound card, total 1; tests that need the card list to load register it for "8034", and
     * tests that leave it out see that load fail.
     */
    private static final String CARDS = "{\"ret\":0,\"data\":{\"total\":1,\"list\":["
            + "{\"bankId\":\"01020000\",\"full_bankName\":\"中国工商银行\",\"simple_bankName\":\"工商银行\",\"accNo\":\"6222020000001234\"}]}}";

    /**
     * Taken from TestSession in setUp and stopped in tearDown.
     */
    private ApiStubServer server;
    /**
     * A bare activity used only as the launcher: the start methods are called on it, and the
     * intent it fired is read back with shadowOf(caller).getNextStartedActivity().
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = TestSession.server();
        // Session and channel answers are cleared before signing in, so answers or account state
        // from an earlier test cannot leak in.
        TestSession.reset();
        ShadowChannelServer.reset();
        TestSession.signIn();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test's start sees no signed-in account, so it sets no work going for this one
        TestSession.reset();
    }

    private String className(Intent intent) {
        // Only for explicit intents; getComponent() is null for an implicit one.
        return intent.getComponent().getClassName();
    }

    /** A signed-in account whose real name is verified and whose mobile is bound. */
    private static void signInWithRealName() {
        // auth_flag 1 marks the real name as verified, need_bind_mobile 0 with one listed account
        // marks the mobile as bound; saving this replaces the account state set by
        // TestSession.signIn.
        String json = "{\"uid\":\"u-test-1\",\"token\":\"" + TestSession.TOKEN + "\",\"type\":1,"
                + "\"profileInfo\":{\"cp_id\":\"" + TestSession.CP_ID + "\",\"name\":\"Test User\",\"auth_flag\":1},"
                + "\"accountInfo\":{\"need_bind_mobile\":0,\"need_bind_weixin\":0,"
                + "\"accounts\":[{\"type\":1,\"account\":\"13800000000\"}]}}";
        com.pelrofen.zdao.account.AccountManager2.getInstance().saveAccountState(
                com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil.getGson()
                        .fromJson(json, com.pelrofen.zdao.account.entity.AccountInfoEntity.class));
    }

    @Test
    public void overviewShowsTheBalanceAndOpensBalanceCardsAndPasswords() {
        // The channel answer for "8041" carries txnAmt 12.5, and the balance label must contain
        // that figure; contains allows for extra text around it.
        ShadowChannelServer.answer("8041", "{\"ret\":0,\"data\":{\"txnAmt\":12.5}}");
        // This starts the screen only because setUp has already signed in.
        WalletOverviewActivity.startIfLoggedIn(caller);
        WalletOverviewActivity overview = open(WalletOverviewActivity.class, shadowOf(caller).getNextStartedActivity());
        assertTrue(((TextView) overview.findViewById(R.id.tv_balance_num)).getText().toString().contains("12.5"));
        // Each tap returns the next intent the overview started, so the three checks see three
        // separate launches.
        assertEquals(WalletBalanceActivity.class.getName(), className(tap(overview, R.id.ll_wallet_balance)));
        assertEquals(BankCardListActivity.class.getName(), className(tap(overview, R.id.ll_wallet_bank_card)));
        assertEquals(PayManagerActivity.class.getName(), className(tap(overview, R.id.tv_toolbar_right)));
    }

    @Test
    public void balanceOpensBillsAndWithAFoundCardRechargeAndWithdraw() {
        ShadowChannelServer.answer("8041", "{\"ret\":0,\"data\":{\"txnAmt\":50}}");
        ShadowChannelServer.answer("8034", CARDS);
        // A verified real name is what lets the withdraw tap start BalanceWithdrawActivity; the
        // next test shows the path without it.
        signInWithRealName();
        WalletBalanceActivity.start(caller);
        WalletBalanceActivity balance = open(WalletBalanceActivity.class, shadowOf(caller).getNextStartedActivity());
        assertEquals(BalanceBillsActivity.class.getName(), className(tap(balance, R.id.tv_toolbar_right)));
        assertEquals(BalanceRechargeActivity.class.getName(), className(tap(balance, R.id.tv_recharge)));
        assertEquals(BalanceWithdrawActivity.class.getName(), className(tap(balance, R.id.tv_withdraw)));
    }

    @Test
    public void withdrawingWithoutARealNameAsksForItFirst() {
        WalletBalanceActivity.start(caller);
        WalletBalanceActivity balance = open(WalletBalanceActivity.class, shadowOf(caller).getNextStartedActivity());
        // The profile answer with auth_flag 0 is registered before the tap, so the withdrawal
        // check sees an unverified name.
        server.answerData("/user/query_profile", com.google.gson.JsonParser.parseString(
                "{\"cp_id\":\"" + TestSession.CP_ID + "\",\"auth_flag\":0}"));
        balance.findViewById(R.id.tv_withdraw).performClick();
        idle();
        // No screen is started; instead the latest dialog must show the
        // real_name_auth_alert_for_wallet message.
        assertEquals(null, shadowOf(balance).getNextStartedActivity());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(balance.getString(R.string.real_name_auth_alert_for_wallet),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withdrawalIsRefusedBelowTheMinimumAndAboveTheBalance() {
        // Judging by the toasts, 100.0 acts as the balance and "10" as the minimum withdrawal.
        BalanceWithdrawActivity.start(caller, 100.0, "10");
        BalanceWithdrawActivity withdraw = open(BalanceWithdrawActivity.class, shadowOf(caller).getNextStartedActivity());
        EditText amount = withdraw.findViewById(R.id.et_withdraw_num);
        amount.setText("5");
        withdraw.findViewById(R.id.tv_next).performClick();
        // The typed "5" is parsed as a double, so the toast receives "5.0" as its second argument.
        assertEquals(withdraw.getString(R.string.wallet_withdraw_not_enough_toast, "10", "5.0"), ShadowToast.getTextOfLatestToast());
        amount.setText("500");
        withdraw.findViewById(R.id.tv_next).performClick();
        // 500 exceeds the balance of 100.0, so the second tap gets the exceed-balance toast.
        assertEquals("提现金额不能超出零钱余额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bankCardsListTheBoundCardsAndTheAddEntry() {
        ShadowChannelServer.answer("8034", CARDS);
        BankCardListActivity.start(caller);
        BankCardListActivity cards = open(BankCardListActivity.class, shadowOf(caller).getNextStartedActivity());
        java.util.List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                ((androidx.recyclerview.widget.RecyclerView) cards.findViewById(R.id.recycler_view)).getAdapter()).getData();
        // The one card from CARDS plus the add-card entry gives two rows: the card with item type
        // 0 first and the add entry with type 1 last.
        assertEquals(2, rows.size());
        assertEquals(0, ((com.chad.library.adapter.base.entity.MultiItemEntity) rows.get(0)).getItemType());
        assertEquals(1, ((com.chad.library.adapter.base.entity.MultiItemEntity) rows.get(1)).getItemType());
    }

    @Test
    public void payPasswordIsCreatedOnlyWhenTypedTwiceAlike() {
        com.pelrofen.zdao.wallet.password.PayPasswordSetActivity.start(caller);
        com.pelrofen.zdao.wallet.password.PayPasswordSetActivity set = open(
                com.pelrofen.zdao.wallet.password.PayPasswordSetActivity.class, shadowOf(caller).getNextStartedActivity());
        EditText password = set.findViewById(R.id.et_pwd);
        // The field is filled twice, first entry then confirmation; two different values make the
        // tv_msg error view visible.
        password.setText("123456");
        password.setText("654321");
        assertEquals(android.view.View.VISIBLE, set.findViewById(R.id.tv_msg).getVisibility());

        // The create_ret "1" answer is registered only now, so the mismatched attempt above cannot
        // have been answered as a success.
        ShadowChannelServer.answer("8040", "{\"ret\":0,\"data\":{\"create_ret\":\"1\"}}");
        password.setText("123456");
        password.setText("123456");
        set.findViewById(R.id.tv_next).performClick();
        idle();
        org.json.JSONObject sent = ShadowChannelServer.requests().get(ShadowChannelServer.requests().size() - 1);
        // The last recorded request's new_passwd must equal HashUtil.hash of the typed digits, so
        // the digits are not sent as typed.
        assertEquals(com.pelrofen.zdao.util.HashUtil.hash("123456"), sent.optString("new_passwd"));
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
    }

    @Test
    public void rechargeSuccessShowsTheAmountAndCardAndCloses() {
        // Starts the receipt for an amount of 10.0 paid by the given bank, with card tail "1234".
        com.pelrofen.zdao.wallet.balance.BalanceRechargeSuccessActivity.startWithBankCard(caller, 10.0, "工商银行", "1234");
        com.pelrofen.zdao.wallet.balance.BalanceRechargeSuccessActivity done = open(
                com.pelrofen.zdao.wallet.balance.BalanceRechargeSuccessActivity.class, shadowOf(caller).getNextStartedActivity());
        assertEquals("工商银行", ((TextView) done.findViewById(R.id.tv_recharge_bank)).getText().toString());
        // The tail is shown through the wallet_bank_tail format string, not as the raw digits.
        assertEquals(done.getString(R.string.wallet_bank_tail, "1234"),
                ((TextView) done.findViewById(R.id.tv_recharge_bank_card_tail)).getText().toString());
        done.findViewById(R.id.tv_recharge_finish).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void billsListTheServersBillsAndARechargeOpensItsReceipt() {
        // One bill whose op_type is recharge; that type is what makes its row open a recharge
        // receipt.
        ShadowChannelServer.answer("8037", "{\"ret\":0,\"data\":{\"total\":1,\"list\":["
                + "{\"id\":\"b1\",\"op_type\":\"recharge\",\"order_type\":1,\"title\":\"Recharge\",\"time\":1700000000000,\"trade_amount\":5}]}}");
        BalanceBillsActivity.start(caller);
        BalanceBillsActivity bills = open(BalanceBillsActivity.class, shadowOf(caller).getNextStartedActivity());
        androidx.recyclerview.widget.RecyclerView list = bills.findViewById(R.id.rv_balance_bills);
        // the stand-in answers every page alike, so the list may hold the bill more than once
        assertTrue(((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= 1);
        // The first row's view holder exists only after the list has been laid out by opening the
        // activity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(com.pelrofen.zdao.wallet.balance.BalanceRechargeSuccessActivity.class.getName(),
                shadowOf(bills).getNextStartedActivity().getComponent().getClassName());
    }

    /** The recharge screen after 20 is typed, next is tapped and the right password is given. */
    private BalanceRechargeActivity rechargeTwenty() {
        // A verify_ret "1" answer for "8040" makes the password check in the dialog succeed.
        ShadowChannelServer.answer("8040", "{\"ret\":0,\"data\":{\"verify_ret\":\"1\"}}");
        BalanceRechargeActivity.start(caller);
        BalanceRechargeActivity recharge = open(BalanceRechargeActivity.class, shadowOf(caller).getNextStartedActivity());
        // the card row is filled once the card list has loaded or failed
        com.pelrofen.zdao.enterprise.Screens.waitFor(() -> ((TextView) recharge.findViewById(R.id.tv_bank_card_with_tail)).length() > 0);
        ((EditText) recharge.findViewById(R.id.et_recharge_num)).setText("20");
        // Tapping next with 20 entered opens the password dialog, which is then the latest dialog.
        recharge.findViewById(R.id.tv_next).performClick();
        android.app.Dialog password = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.view_pwd)).setText("123456");
        idle();
        return recharge;
    }

    @Test
    public void rechargeAsksForThePasswordThenSendsTheOrderWhichStaysUnpaid() {
        ShadowChannelServer.answer("8034", CARDS);
        BalanceRechargeActivity recharge = rechargeTwenty();
        // The typed 20 is sent as the double 20.0 in the last request.
        assertTrue(ShadowChannelServer.requests().get(ShadowChannelServer.requests().size() - 1).toString().contains("20.0"));
        // No payment screen opens, so the order stays unpaid.
        assertEquals(null, shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void rechargeWhoseCardsFailedToLoadSendsNoOrder() {
        // the card list is not answered, so it fails
        BalanceRechargeActivity recharge = rechargeTwenty();
        // With the card list failed, the password check on "8040" is the last code sent, so no
        // order request follows it.
        assertEquals("8040", ShadowChannelServer.sent().get(ShadowChannelServer.sent().size() - 1));
        assertEquals(null, shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void addingACardAsksForTheFieldsInScreenOrder() {
        // Starts the add-card form with "access-1" as its second argument.
        com.pelrofen.zdao.wallet.bank.AddBankActivity.start(caller, "access-1");
        com.pelrofen.zdao.wallet.bank.AddBankActivity add = open(
                com.pelrofen.zdao.wallet.bank.AddBankActivity.class, shadowOf(caller).getNextStartedActivity());
        // With every field empty, the first check to fail is the name, and its toast is shown.
        add.findViewById(R.id.tv_next).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("Ann Lee");
        ((EditText) add.findViewById(R.id.et_id_card_number)).setText("110101199001011234");
        // With name and ID number filled, the next missing field is the bank, which shows that the
        // checks run in screen order.
        add.findViewById(R.id.tv_next).performClick();
        assertEquals("请填选择所属银行", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForgottenPayPasswordIsResetAfterTheIdentityIsVerified() {
        signInWithRealName();
        PayManagerActivity.start(caller);
        PayManagerActivity manager = open(PayManagerActivity.class, shadowOf(caller).getNextStartedActivity());
        Intent verify = tap(manager, R.id.layout_password_forget);
        assertEquals(com.pelrofen.zdao.wallet.password.VerifyMyIdentityActivity.class.getName(), className(verify));

        com.pelrofen.zdao.wallet.password.VerifyMyIdentityActivity identity =
                open(com.pelrofen.zdao.wallet.password.VerifyMyIdentityActivity.class, verify);
        ((EditText) identity.findViewById(R.id.et_name)).setText("");
        identity.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        // With certif_status 3 in the answer, the identity check leads on to
        // VerifyMobileForResetPwdActivity.
        ShadowChannelServer.answer("8036", "{\"ret\":0,\"data\":{\"certif_status\":3}}");
        ((EditText) identity.findViewById(R.id.et_name)).setText("Ann Lee");
        ((EditText) identity.findViewById(R.id.et_card_number)).setText("110101199001011234");
        identity.findViewById(R.id.tv_next).performClick();
        idle();
        assertEquals(com.pelrofen.zdao.wallet.bank.VerifyMobileForResetPwdActivity.class.getName(),
                className(shadowOf(identity).getNextStartedActivity()));
    }

    @Test
    public void bindingACardSurvivesACodeResentWithoutData() {
        // Opens the bind-card code screen with card, identity, access and mobile details, two null
        // values, 1 and the bank name.
        com.pelrofen.zdao.wallet.bank.VerifyMobileForBindCardActivity.start(caller, "6222020000001234", "Ann Lee",
                "110101199001011234", "access-1", "13800000000", null, null, 1, "工商银行");
        com.pelrofen.zdao.wallet.bank.VerifyMobileForBindCardActivity verify = open(
                com.pelrofen.zdao.wallet.bank.VerifyMobileForBindCardActivity.class, shadowOf(caller).getNextStartedActivity());
        // the server takes the request but sends no binding id or trade number back
        ShadowChannelServer.answer("8033", "{\"ret\":0}");
        // Tapping the timer view requests a new code.
        verify.findViewById(R.id.tv_time).performClick();
        // the resend countdown starts once the answer is handled
        com.pelrofen.zdao.enterprise.Screens.waitFor(() -> ((TextView) verify.findViewById(R.id.tv_time)).getText().toString().startsWith("重新获取"));
        // The last code sent is "8033", so an answer with no data still completes the resend
        // without another request.
        assertEquals("8033", ShadowChannelServer.sent().get(ShadowChannelServer.sent().size() - 1));
    }

    @Test
    public void aPayDialogOpensOnAlipayForAnOrderWithoutWeChat() {
        // A TypeToken is needed so Gson builds a List of PaymentEntity rather than a list of
        // generic maps.
        java.lang.reflect.Type payments = new com.google.gson.reflect.TypeToken<java.util.List<
                com.pelrofen.zdao.search.entity.GoodsInfoEntity.PaymentEntity>>() { }.getType();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // An order whose payment list holds only payway 1; the dialog opens on that method, shown
        // by its name in tv_pay_way_name.
        new com.pelrofen.zdao.wallet.manager.PayWayManager(caller, "order-1", "20", "去支付", null, false, true,
                gson.fromJson("[{\"payway\":1}]", payments), null, null, null, null).startPay();
        idle();
        android.app.Dialog alipayOnly = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("支付宝", ((TextView) alipayOnly.findViewById(R.id.tv_pay_way_name)).getText().toString());

        // with the wallet as well, whose balance is not had (the query is not answered)
        new com.pelrofen.zdao.wallet.manager.PayWayManager(caller, "order-2", "20", "去支付", null, false, true,
                gson.fromJson("[{\"payway\":0},{\"payway\":1}]", payments), null, null, null, null).startPay();
        // Waits until a dialog other than the first one appears, because this second order lists
        // the wallet too and its dialog opens only after the unanswered balance query ends.
        com.pelrofen.zdao.enterprise.Screens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != alipayOnly);
        // Without a known balance the wallet is passed over, so the second dialog also opens on
        // the same method as the first.
        assertEquals("支付宝", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_pay_way_name)).getText().toString());
    }
}
