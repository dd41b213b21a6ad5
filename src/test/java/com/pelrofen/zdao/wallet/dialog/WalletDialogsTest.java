/*
 * Tests the wallet dialogs on a bare AppCompatActivity with no session or channel. The password
 * dialogs are fed digits through their PayPsdInputView, with their callbacks collected into lists.
 * The two card pickers are built from CARDS parsed by plain Gson. The main looper is idled after
 * each show and click so that dialog and fragment views exist and posted callbacks run. The
 * pickers' RecyclerViews are measured and laid out by hand because no window does it, and without
 * that findViewHolderForAdapterPosition returns null.
 */
package com.pelrofen.zdao.wallet.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;
import com.pelrofen.zdao.util.HashUtil;
import com.pelrofen.zdao.view.PayPsdInputView;
import com.pelrofen.zdao.wallet.common.WalletHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet's password dialogs hand on only the hash of a complete password, and its bank card
 * pickers report the row picked.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletDialogsTest {

    /**
     * Two cards plus a third entry that has only a full name; the pickers are expected to render
     * that entry as the add-card row. The JSON is the Data object itself, without the ret/data
     * wrapper.
     */
    private static final String CARDS = "{\"total\":2,\"list\":["
            + "{\"bankId\":\"01020000\",\"full_bankName\":\"中国工商银行\",\"simple_bankName\":\"工商银行\",\"accNo\":\"6222020000001234\",\"expected_accountTime\":\"2小时内到账\"},"
            + "{\"bankId\":\"01030000\",\"full_bankName\":\"中国农业银行\",\"simple_bankName\":\"农业银行\",\"accNo\":\"6228480000005678\",\"expected_accountTime\":\"次日到账\"},"
            + "{\"full_bankName\":\"添加新银行卡\"}]}";

    @Test
    public void withdrawPasswordDialogPassesOnTheHashOnceAllDigitsAreTyped() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        // The last argument is true here, and the test expects it to show the service-fee row
        // beneath the amount "100.0".
        PasswordInputDialog dialog = new PasswordInputDialog(activity, "请输入支付密码", "提现到银行卡", "100.0", true);
        dialog.setResultCallback(results::add);
        dialog.show();
        shadowOf(getMainLooper()).idle();

        assertEquals("100.0", ((TextView) dialog.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_service_fee).getVisibility());
        PayPsdInputView input = dialog.findViewById(R.id.view_pwd);
        // Five digits are not a complete password, so no callback fires and the dialog stays open.
        input.setText("12345");
        assertTrue(results.isEmpty());
        assertTrue(dialog.isShowing());

        input.setText("123456");
        assertEquals(1, results.size());
        // The withdraw dialog passes HashUtil.encrypt of the digits, while the add-card dialog
        // below passes HashUtil.hash. Each test pins which function its dialog uses.
        assertEquals(HashUtil.encrypt("123456"), results.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addCardPasswordDialogShowsItsTitleAndHashesThePassword() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        PayPasswordDialog dialog = PayPasswordDialog.showAddCardPwdDialog(activity, results::add);
        shadowOf(getMainLooper()).idle();

        assertEquals(activity.getString(R.string.wallet_password_title_add_card),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((PayPsdInputView) dialog.findViewById(R.id.view_pwd)).setText("654321");
        assertEquals(HashUtil.hash("654321"), results.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withdrawCardPickerChecksTheCurrentCardAndReportsThePickedOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GetBankCardList.Data cards = new Gson().fromJson(CARDS, GetBankCardList.Data.class);
        List<Integer> picked = new ArrayList<>();
        // With these arguments the first row is expected to be checked and a pick is reported by
        // row index.
        BottomBankCardDialog dialog = WalletHelper.createBankListDialog(cards, 2, 0, picked::add);
        dialog.show(activity.getSupportFragmentManager(), "bankList");
        shadowOf(getMainLooper()).idle();

        assertEquals(activity.getString(R.string.wallet_withdraw_choose_card),
                ((TextView) dialog.getView().findViewById(R.id.tv_dialog_title)).getText().toString());
        RecyclerView list = dialog.getView().findViewById(R.id.rv_container);
        // Any measure and any layout size work; they only make the list bind its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The label is the short bank name followed by the last four digits of accNo in full-width
        // parentheses, so an accNo ending in 1234 gives name（1234）.
        assertEquals("工商银行（1234）", ((TextView) first.findViewById(R.id.tv_bank_card)).getText().toString());
        assertTrue(((CheckBox) first.findViewById(R.id.cb_check)).isChecked());
        View addCard = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(activity.getString(R.string.wallet_add_new_card_withdraw),
                ((TextView) addCard.findViewById(R.id.tv_add_new_card)).getText().toString());

        // The click must land on ll_container, the row's clickable part, and it reports index 1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_container).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), picked.get(0));
        assertEquals("农业银行（5678）", WalletHelper.formatBankCardWithTail(cards.getList().get(1)));
        // The same label as above, without the parentheses.
        assertEquals("农业银行5678", WalletHelper.formatBankNameAndTail(cards.getList().get(1)));
    }

    @Test
    public void rechargeCardPickerHidesArrivalTimesAndReportsThePickedCard() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GetBankCardList.Data cards = new Gson().fromJson(CARDS, GetBankCardList.Data.class);
        List<Integer> picked = new ArrayList<>();
        // Row 1 is checked this time. Unlike the withdraw picker, this one hides the arrival-time
        // description.
        BankCardSelectDialogFragment dialog = BankCardSelectDialogFragment.newInstance(cards, 1, 1, picked::add);
        dialog.show(activity.getSupportFragmentManager(), "recharge");
        shadowOf(getMainLooper()).idle();

        RecyclerView list = dialog.getView().findViewById(R.id.rv_container);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(((CheckBox) second.findViewById(R.id.cb_check)).isChecked());
        assertEquals(View.GONE, second.findViewById(R.id.tv_description).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_container).performClick();
        shadowOf(getMainLooper()).idle();
        // Picking row 0 reports index 0.
        assertEquals(Integer.valueOf(0), picked.get(0));
    }
}
