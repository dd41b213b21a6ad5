/*
 * Factory methods for wallet requests: each one builds a JSON body with CommonUtil's builder, adds
 * a request id, and wraps the body, a numeric command code and the expected response class in an
 * ApiTask inside a new ApiExecutor. The request id is a fresh short UUID, except in getBillDetail,
 * which takes the caller's. Several operations share one code and are told apart by a type or
 * op_type field: 8033 carries card binding (application, submit_code), and 8040 carries every
 * password operation (reset_apply, verify, create, modify, query, submit_code, reset). The methods
 * keep no state; only applyPasswordReset reads the account.
 */
package com.pelrofen.zdao.socket.channel.request;

import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.socket.channel.entity.wallet.ApplyBindBankCardResult;
import com.pelrofen.zdao.socket.channel.entity.wallet.ApplyPasswordSet;
import com.pelrofen.zdao.socket.channel.entity.wallet.BalanceResult;
import com.pelrofen.zdao.socket.channel.entity.wallet.BillDetail;
import com.pelrofen.zdao.socket.channel.entity.wallet.BillList;
import com.pelrofen.zdao.socket.channel.entity.wallet.CreatePassword;
import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;
import com.pelrofen.zdao.socket.channel.entity.wallet.ModifyPassword;
import com.pelrofen.zdao.socket.channel.entity.wallet.PasswordCheckResult;
import com.pelrofen.zdao.socket.channel.entity.wallet.PasswordQueryResult;
import com.pelrofen.zdao.socket.channel.entity.wallet.RechargeResult;
import com.pelrofen.zdao.socket.channel.entity.wallet.SubmitCodeForAddBankCard;
import com.pelrofen.zdao.socket.channel.entity.wallet.SubmitCodeForPasswordSet;
import com.pelrofen.zdao.socket.channel.entity.wallet.SubmitPasswordSet;
import com.pelrofen.zdao.socket.channel.entity.wallet.UnbindCardResult;
import com.pelrofen.zdao.socket.channel.entity.wallet.VerifiedNameResult;
import com.pelrofen.zdao.socket.channel.entity.wallet.VerifyIdCardResult;
import com.pelrofen.zdao.socket.channel.entity.wallet.WithdrawResult;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ShortUuidUtil;

import org.json.JSONObject;

public class WalletRequests {

    /**
     * First step of card binding on 8033 (type application); card number, certificate type and id,
     * phone, holder name, card type and bank name go in exactly as passed.
     */
    public static ApiExecutor<ApplyBindBankCardResult> applyBindBankCard(String access_token, String accNo, String certifTp, String certifyId, String phoneNo, String customerNm, int bankCardType, String bankName) {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("request_id", ShortUuidUtil.generateShortUuid())
                .add("access_token", access_token)
                .add("type", "application")
                .add("accNo", accNo)
                .add("certifTp", certifTp)
                .add("certifyId", certifyId)
                .add("phoneNo", phoneNo)
                .add("customerNm", customerNm)
                .add("bank_card_type", bankCardType)
                .add("bank_name", bankName)
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8033, jsonObject, ApplyBindBankCardResult.class));
    }

    /**
     * Starts a password reset on 8040 with op_type reset_apply; the telephone value is read from
     * AccountManager2 when this runs, not passed in.
     */
    public static ApiExecutor<ApplyPasswordSet> applyPasswordReset() {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("request_id", ShortUuidUtil.generateShortUuid())
                .add("op_type", "reset_apply")
                .add("telephone", AccountManager2.getInstance().getPhoneAccount())
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8040, jsonObject, ApplyPasswordSet.class));
    }

    /**
     * Checks the current password on 8040 (op_type verify); oriPwd is placed in the body as
     * passed, with no hashing or encoding here.
     */
    public static ApiExecutor<PasswordCheckResult> verifyPassword(String oriPwd) {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("request_id", ShortUuidUtil.generateShortUuid())
                .add("ori_passwd", oriPwd)
                .add("op_type", "verify")
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8040, jsonObject, PasswordCheckResult.class));
    }

    /**
     * Creates a password on 8040 (op_type create); unlike modifyPassword, it sends no
     * access_token.
     */
    public static ApiExecutor<CreatePassword> createPassword(String newPwd) {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("request_id", ShortUuidUtil.generateShortUuid())
                .add("op_type", "create")
                .add("new_passwd", newPwd)
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8040, jsonObject, CreatePassword.class));
    }

    /**
     * Asks code 8041 for the balance; type balance_query is the only field besides the request id.
     */
    public static ApiExecutor<BalanceResult> queryBalance() {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("request_id", ShortUuidUtil.generateShortUuid())
                .add("type", "balance_query")
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8041, jsonObject, BalanceResult.class));
    }

    /**
     * Code 8034 lists bank cards; the body holds just a fresh request_id.
     */
    public static ApiExecutor<GetBankCardList> getBankCardList() {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("request_id", ShortUuidUtil.generateShortUuid())
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8034, jsonObject, GetBankCardList.class));
    }

    /**
     * Pages the bill list on 8037, twenty per call, with num sent as the string "20"; the builder
     * stays in a variable so that last_time can be added conditionally before get().
     */
    public static ApiExecutor<BillList> getBillList(long curTime) {
        JsonBuilder builder = CommonUtil.newJsonBuilder().add("type", "list")
                .add("request_id", ShortUuidUtil.generateShortUuid())
                .add("num", "20");
        // Integer division by 1000, so 12345678 is sent as 12345; a curTime of zero or less leaves
        // last_time out entirely.
        if (curTime > 0) builder.add("last_time", curTime / 1000);
        JSONObject jsonObject = builder.get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8037, jsonObject, BillList.class));
    }

    /**
     * The only wallet request that takes its request id from the caller instead of generating one;
     * order id, tn and order type pick the bill on 8038.
     */
    public static ApiExecutor<BillDetail> getBillDetail(String orderId, String tn, int orderType, String requestId) {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("order_id", orderId)
                .add("request_id", requestId)
                .add("tn", tn)
                .add("order_type", orderType)
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8038, jsonObject, BillDetail.class));
    }

    /**
     * Fetches the verified name from 8042 with type get_simpleName.
     */
    public static ApiExecutor<VerifiedNameResult> getVerifiedName() {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("request_id", ShortUuidUtil.generateShortUuid())
                .add("type", "get_simpleName")
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8042, jsonObject, VerifiedNameResult.class));
    }

    /**
     * Sets a new password on 8040 (op_type modify); authToken is sent under the key access_token.
     */
    public static ApiExecutor<ModifyPassword> modifyPassword(String newPwd, String authToken) {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("request_id", ShortUuidUtil.generateShortUuid())
                .add("op_type", "modify")
                .add("new_passwd", newPwd)
                .add("access_token", authToken)
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8040, jsonObject, ModifyPassword.class));
    }

    /**
     * Asks 8040 (op_type query) for the password state; no password is sent.
     */
    public static ApiExecutor<PasswordQueryResult> queryPasswordStatus() {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("request_id", ShortUuidUtil.generateShortUuid())
                .add("op_type", "query")
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8040, jsonObject, PasswordQueryResult.class));
    }

    /**
     * Tops up on 8035 by bank card; request_id and order_id come from two separate
     * generateShortUuid calls, and txnAmt is sent as the caller's string.
     */
    public static ApiExecutor<RechargeResult> recharge(String txnAmt, String accNo, String passwd, String simple_bankName, String bankId) {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("txnAmt", txnAmt)
                .add("pay_way", "bank_card")
                .add("accNo", accNo)
                .add("request_id", ShortUuidUtil.generateShortUuid())
                .add("passwd", passwd)
                .add("order_id", ShortUuidUtil.generateShortUuid())
                .add("simple_bankName", simple_bankName)
                .add("bankId", bankId)
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8035, jsonObject, RechargeResult.class));
    }

    /**
     * Shares code 8033 with applyBindBankCard but uses type submit_code, and sends binding_id,
     * phone_code and tn instead of card details.
     */
    public static ApiExecutor<SubmitCodeForAddBankCard> submitBankCardCode(String access_token, String
            bindingId, String
                                                                                   phonecode, String tn) {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("request_id", ShortUuidUtil.generateShortUuid())
                .add("access_token", access_token)
                .add("type", "submit_code")
                .add("binding_id", bindingId)
                .add("phone_code", phonecode)
                .add("tn", tn)
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8033, jsonObject, SubmitCodeForAddBankCard.class));
    }

    /**
     * Reset step on 8040 (op_type submit_code) that sends auth_code along with reset_trace_id, the
     * same key that submitPasswordSet uses.
     */
    public static ApiExecutor<SubmitCodeForPasswordSet> submitPasswordSetCode(String auth_code, String traceId) {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("request_id", ShortUuidUtil.generateShortUuid())
                .add("op_type", "submit_code")
                .add("auth_code", auth_code)
                .add("reset_trace_id", traceId)
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8040, jsonObject, SubmitCodeForPasswordSet.class));
    }

    /**
     * Reset step on 8040 (op_type reset): the trace id, phonecode_token and new password go in
     * together.
     */
    public static ApiExecutor<SubmitPasswordSet> submitPasswordSet(String traceId, String phonecode_token, String newPwd) {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("request_id", ShortUuidUtil.generateShortUuid())
                .add("op_type", "reset")
                .add("reset_trace_id", traceId)
                .add("phonecode_token", phonecode_token)
                .add("new_passwd", newPwd)
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8040, jsonObject, SubmitPasswordSet.class));
    }

    /**
     * Unbinds a card on 8043; the password goes in passwd beside the card number.
     */
    public static ApiExecutor<UnbindCardResult> unbindCard(String accNo, String passWd) {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("accNo", accNo)
                .add("request_id", ShortUuidUtil.generateShortUuid())
                .add("passwd", passWd)
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8043, jsonObject, UnbindCardResult.class));
    }

    /**
     * Identity check on 8036; certifTp is fixed to "01" here, whereas applyBindBankCard takes it
     * as a parameter.
     */
    public static ApiExecutor<VerifyIdCardResult> verifyIdCard(String customerName, String id) {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("request_id", ShortUuidUtil.generateShortUuid())
                .add("certifyId", id)
                .add("custumer_name", customerName)
                .add("certifTp", "01")
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8036, jsonObject, VerifyIdCardResult.class));
    }

    /**
     * Withdraws through 8039; like recharge, it makes two separate generateShortUuid calls, here
     * for request_id and withdraw_trace_id, and it sends no pay_way field.
     */
    public static ApiExecutor<WithdrawResult> withdraw(String txnAmt, String accNo, String passwd, String simple_bankName, String bankId) {
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("txnAmt", txnAmt)
                .add("accNo", accNo)
                .add("request_id", ShortUuidUtil.generateShortUuid())
                .add("passwd", passwd)
                .add("withdraw_trace_id", ShortUuidUtil.generateShortUuid())
                .add("simple_bankName", simple_bankName)
                .add("bankId", bankId)
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8039, jsonObject, WithdrawResult.class));
    }
}
