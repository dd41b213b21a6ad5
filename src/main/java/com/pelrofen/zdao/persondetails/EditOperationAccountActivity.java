/*
 * Lets the user add a personal operation account or edit an existing one, and sends it to the
 * server. The item passed in through start sets the mode: null means add, otherwise the form is
 * prefilled and the same record is updated by its id. Name and description come from edit fields,
 * while category and industry id are kept in fields set by the category toggle views and the
 * industry popup. submit validates all four values and posts them, and on success it finishes and
 * posts an AccountChangedEvent on EventBus. Leaving with unsaved changes asks for confirmation
 * first.
 */
package com.pelrofen.zdao.persondetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartTwo;
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

public class EditOperationAccountActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private AppCompatEditText nameEdit;
    private TextView industryText;
    private AppCompatEditText descriptionEdit;
    private TextView inputTipView;

    private View wxView;
    private View qqView;
    private View gongzhonghaoView;
    private View zhihuView;
    private View weiboView;

    /**
     * Record being edited, read from the launching intent. Null puts the screen in add mode, which
     * also changes the submit action, the request id and the success toast.
     */
    private PersonDataPartTwo.OperationAccount.Item accountItem;
    /**
     * Chosen industry code. It is only set from the prefilled record or the industry popup, never
     * typed, and submit requires it to be non-empty.
     */
    private String industryId;
    /**
     * Current category label sent to the server. Null or empty means none is chosen, and submit
     * then rejects the form.
     */
    private String category;

    /**
     * The five category toggle views, kept in one array so onCategorySelected can select one and
     * clear the rest in a single pass.
     */
    private View[] categoryViews = null;

    /**
     * Created lazily on first open and reused afterward, so its helper is given the industry that
     * was current at that first open.
     */
    private DoubleSectionFilterPopup industryPicker;

    /**
     * Empty marker posted on the default EventBus after a successful add or update.
     */
    public static class AccountChangedEvent {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is built. A missing extra leaves accountItem null and the screen
        // in add mode.
        accountItem = (PersonDataPartTwo.OperationAccount.Item) getIntent().getSerializableExtra(EXTRA_DATA);
        setContentView(R.layout.activity_edit_operation_account);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = findViewById(R.id.tv_toolbar_center);
        title.setText("我的个人运营号");
        nameEdit = findViewById(R.id.name_edit);
        industryText = findViewById(R.id.tv_industry);
        descriptionEdit = findViewById(R.id.description_edit);
        inputTipView = findViewById(R.id.tv_input_tip);

        nameEdit.setOnClickListener(this);

        findViewById(R.id.btn_complete).setOnClickListener(this);
        findViewById(R.id.ll_industry).setOnClickListener(this);
        descriptionEdit.addTextChangedListener(this);

        wxView = findViewById(R.id.ll_wx);
        qqView = findViewById(R.id.ll_qq);
        gongzhonghaoView = findViewById(R.id.ll_gongzhonghao);
        zhihuView = findViewById(R.id.ll_zhihu);
        weiboView = findViewById(R.id.ll_weibo);
        categoryViews = new View[]{wxView, qqView, gongzhonghaoView, zhihuView, weiboView};
        // One shared listener makes the five views act as a radio group that can be emptied.
        // Tapping the selected view clears every selection, and tapping another view selects only
        // that one.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    onCategorySelected(null);
                } else {
                    onCategorySelected(v);
                }
            }
        };
        wxView.setOnClickListener(onClickListener);
        qqView.setOnClickListener(onClickListener);
        gongzhonghaoView.setOnClickListener(onClickListener);
        zhihuView.setOnClickListener(onClickListener);
        weiboView.setOnClickListener(onClickListener);

        // Prefill happens only in edit mode. industryId is copied too, so hasNoChanges sees no
        // difference right after opening.
        if (accountItem != null) {
            nameEdit.setText(accountItem.getName());
            setCategory(accountItem.getCategory());
            industryText.setText(IndustryFilterHelper.getDisplayName(accountItem.getIndustryId(), false));
            industryText.setTextColor(CommonUtils.getColor(R.color.color_333333));
            descriptionEdit.setText(accountItem.getDescription());
            // Refreshes the description counter for the prefilled text; for example, a
            // 30-character description shows 30/120.
            updateInputCount(descriptionEdit.getText().length());

            industryId = accountItem.getIndustryId();
        }
        title.requestFocus();
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * Applies a stored category at startup by recording the label and marking the matching view
     * selected, without clearing the others. A label that matches none of the five cases is still
     * kept in the field, so submit accepts it even though no view is highlighted.
     */
    private void setCategory(String category) {
        this.category = category;
        if (!TextUtils.isEmpty(category)) {
            switch (category) {
                case "公众号":
                    gongzhonghaoView.setSelected(true);
                    break;
                case "知乎号":
                    zhihuView.setSelected(true);
                    break;
                case "微信群":
                    wxView.setSelected(true);
                    break;
                case "QQ群":
                    qqView.setSelected(true);
                    break;
                case "新浪微博":
                    weiboView.setSelected(true);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                submit(v);
                break;
            case R.id.ll_industry:
                showIndustryPicker(v);
                break;
            default:
                break;
        }
    }

    /**
     * Reports whether leaving would lose nothing. In add mode every input must be empty. In edit
     * mode each value must equal the stored one by TextUtils.equals, which treats null and an
     * empty string as different.
     */
    private boolean hasNoChanges() {
        String inputName = nameEdit.getText().toString();
        String inputDescription = descriptionEdit.getText().toString();
        if (accountItem == null) {
            return inputName.isEmpty() && inputDescription.isEmpty() && TextUtils.isEmpty(category) && TextUtils.isEmpty(industryId);
        } else {
            return TextUtils.equals(inputName, accountItem.getName())
                    && TextUtils.equals(inputDescription, accountItem.getDescription())
                    && TextUtils.equals(category, accountItem.getCategory())
                    && TextUtils.equals(industryId, accountItem.getIndustryId());
        }
    }

    /**
     * Without edits the activity closes at once. Otherwise a dialog appears whose listener calls
     * the superclass method directly, so confirming closes the screen instead of showing the
     * dialog again.
     */
    @Override
    public void onBackPressed() {
        if (hasNoChanges()) {
            super.onBackPressed();
            return;
        }
        DialogUtil.showAlertDialog(this, null, "您确定要放弃此次编辑？", "放弃", "继续编辑", null, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditOperationAccountActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Validates and sends the form. All three required fields are checked before returning, so
     * every missing one is marked at once: the name hint turns red, a toast asks for a category,
     * and the industry text turns red. The length limits and sensitive-word checks then stop at
     * the first failure. For example, a 21-character name with everything else filled passes the
     * first stage and stops at the 20-character toast.
     */
    private void submit(View view) {
        String name = nameEdit.getText().toString();
        String description = descriptionEdit.getText().toString();
        boolean valid = true;
        if (TextUtils.isEmpty(name)) {
            nameEdit.setHintTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
            nameEdit.setHint("请填写个人运营号的名称");
            valid = false;
        }
        if (TextUtils.isEmpty(category)) {
            CommonUtils.showToast("请选择个人运营号类型");
            valid = false;
        }
        if (TextUtils.isEmpty(industryId)) {
            industryText.setTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
            valid = false;
        }
        if (!valid) {
            return;
        }
        if (name.length() > 20) {
            CommonUtils.showToast("个人运营号名称最多可输入20个字符");
            return;
        }
        if (description.length() > 120) {
            CommonUtils.showToast("个人运营号描述最多可输入120个字，已超过最大字数限制");
            return;
        }

        if (SensitiveWordUtil.getInstance().showTipIfSensitive(this, name)) {
            return;
        }

        if (SensitiveWordUtil.getInstance().showTipIfSensitive(this, description)) {
            return;
        }

        // The JSON body carries all four values. With accountItem null the action is add and no id
        // is sent; otherwise the action is update with the record's id.
        String body = CommonUtils.jsonBuilder()
                .add("name", name)
                .add("category", category)
                .add("industry_id", industryId)
                .add("description", description)
                .get()
                .toString();
        // The clicked button stays disabled while the request is running
        UserApiClient.getInstance().submitUserData(body,
                accountItem == null ? "add" : "update",
                null,
                accountItem == null ? null : accountItem.getId(),
                0, new DefaultCallback<JsonObject>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        view.setEnabled(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                        super.onSuccess(baseEntity);
                        CommonUtils.showToast(accountItem == null ? "添加成功" : "修改成功");
                        // The activity finishes before the event is posted, so subscribers receive
                        // AccountChangedEvent while this screen is already closing.
                        finish();
                        EventBus.getDefault().post(new AccountChangedEvent());
                    }

                    @Override
                    public void onFailure(Context context, int errorCode, ErrorData errorData) {
                        super.onFailure(context, errorCode, errorData);
                        view.setEnabled(true);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateInputCount(s.length());
    }

    /**
     * Shows the description length against the 120 limit. Past the limit only the count is tinted
     * red, because the span ends four characters before the end and so skips the fixed "/120"
     * suffix. For 125 characters the text is "125/120" (length 7), and characters 0 to 3 cover
     * "125".
     */
    @SuppressLint("SetTextI18n")
    private void updateInputCount(int count) {
        String countString = count + "/" + 120;
        if (count > 120) {
            SpannableString span = new SpannableString(countString);
            span.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.color_FF_4B_31)), 0, countString.length() - 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            inputTipView.setText(span);
        } else {
            inputTipView.setText(countString);
        }
    }

    /**
     * Makes sender the only selected category view and maps its id to the stored label. Passing
     * null, which happens on a tap on an already selected view, clears all views and leaves
     * category null.
     */
    private void onCategorySelected(View sender) {
        this.category = null;
        for (View view : categoryViews) {
            if (view == sender) {
                view.setSelected(true);
                switch (view.getId()) {
                    case R.id.ll_wx:
                        category = "微信群";
                        break;
                    case R.id.ll_qq:
                        category = "QQ群";
                        break;
                    case R.id.ll_gongzhonghao:
                        category = "公众号";
                        break;
                    case R.id.ll_zhihu:
                        category = "知乎号";
                        break;
                    case R.id.ll_weibo:
                        category = "新浪微博";
                        break;
                }
            } else {
                view.setSelected(false);
            }
        }
    }

    /**
     * Hides the keyboard, builds the popup on first use, and shows it at the bottom of the root
     * view. Picking an industry stores its code and restores the normal text color, undoing the
     * red set by a failed submit.
     */
    private void showIndustryPicker(View anchorView) {
        CommonUtils.hideSoftKeyboard(anchorView);
        if (this.industryPicker == null) {
            IndustryFilterHelper industryFilterHelper = new IndustryFilterHelper((Activity) anchorView.getContext(), industryText, industryId, false, false);
            this.industryPicker = industryFilterHelper.createIndustryPopup(new IndustryFilterHelper.OnIndustryCodeListener() {
                @Override
                public void onSelected(String code) {
                    industryId = code;
                    industryText.setText(IndustryFilterHelper.getDisplayName(code, false));
                    industryText.setTextColor(CommonUtils.getColor(R.color.color_333333));
                }
            });
        }
        this.industryPicker.showAtBottom(anchorView.getRootView());
    }

    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Opens the editor. Pass null to add a new account, or an existing item to edit it; the item
     * travels as a Serializable intent extra.
     */
    public static void start(Context context, PersonDataPartTwo.OperationAccount.Item item) {
        Intent intent = new Intent(context, EditOperationAccountActivity.class);
        intent.putExtra(EXTRA_DATA, item);
        context.startActivity(intent);
    }
}
