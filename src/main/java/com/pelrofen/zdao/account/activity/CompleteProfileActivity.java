/*
 * Collects name, company and position, and posts all three in one JSON upload under the user id.
 * Company and position come back from OptionSelectActivity through onActivityResult. The starter
 * methods differ only in their extras: the skip button, a forced empty name, a redirect link or a
 * group id. After a successful save, onSaved picks where to go from those extras and always
 * finishes with RESULT_OK, while skip and back finish with RESULT_CANCELED. startForGroup callers
 * read that result under REQUEST_CODE_GROUP.
 */
package com.pelrofen.zdao.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.LoginNavigator;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.webview.WebViewActivity;

/**
 * Asks for what a complete profile needs (see {@link AccountManager2#isProfileComplete()}): a
 * real name, the company and the position. Company and position are picked on the option screen;
 * all three are saved together. Opened after login when the name is still the default one, and
 * before actions that need a complete profile.
 */
public class CompleteProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String EXTRA_SHOW_SKIP = "EXTRA_SHOW_SKIP";
    private static final String EXTRA_DEFAULT_NAME = "EXTRA_DEFAULT_NAME";
    private static final String EXTRA_FROM = "EXTRA_FROM";
    private static final String EXTRA_REDIRECT = "EXTRA_REDIRECT";
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";

    /**
     * Public so the starting activity can match this request code in its own onActivityResult.
     */
    public static final int REQUEST_CODE_GROUP = 3101;
    /**
     * Request codes for the option screen; onActivityResult tells a company pick from a position
     * pick by them.
     */
    private static final int REQUEST_COMPANY = 3102;
    private static final int REQUEST_POSITION = 3103;

    private EditText nameInput;
    private TextView companyView;
    private TextView positionView;
    private TextView completeButton;

    private String companyId;
    private String company;
    private String position;
    /**
     * Set while the upload runs; further taps on complete are ignored until a callback clears it.
     */
    private boolean saving;

    public static void start(Context context) {
        startWithSkipFlag(context, false);
    }

    /** From a link: {@code redirect} is opened once the profile is saved. */
    public static void start(Context context, String from, String redirect) {
        Intent intent = newIntent(context, false);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_REDIRECT, redirect);
        context.startActivity(intent);
    }

    public static void startWithSkip(Context context) {
        startWithSkipFlag(context, true);
    }

    public static void startWithSkipFlag(Context context, boolean showSkip) {
        context.startActivity(newIntent(context, showSkip));
    }

    /** After a login whose account still has the default name: the name must be set. */
    public static void startByDefaultName(Context context, boolean showSkip) {
        Intent intent = newIntent(context, showSkip);
        intent.putExtra(EXTRA_DEFAULT_NAME, true);
        context.startActivity(intent);
    }

    /** Before joining a group; the caller goes on in onActivityResult. */
    public static void startForGroup(Activity activity, String groupId) {
        Intent intent = newIntent(activity, false);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        activity.startActivityForResult(intent, REQUEST_CODE_GROUP);
    }

    private static Intent newIntent(Context context, boolean showSkip) {
        Intent intent = new Intent(context, CompleteProfileActivity.class);
        intent.putExtra(EXTRA_SHOW_SKIP, showSkip);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so these starters also work from application or service
        // contexts.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);
        nameInput = findViewById(R.id.et_name);
        companyView = findViewById(R.id.tv_company);
        positionView = findViewById(R.id.tv_position);
        completeButton = findViewById(R.id.btn_complete);
        View skipView = findViewById(R.id.tv_skip);
        // Skip shows only when a starter asked for it, and it leaves the same way back does, with
        // RESULT_CANCELED.
        skipView.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_SKIP, false) ? View.VISIBLE : View.GONE);
        skipView.setOnClickListener(this);
        companyView.setOnClickListener(this);
        positionView.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        ProfileData profile = AccountManager2.getInstance().getProfile();
        if (profile != null) {
            // A default name (given by the server at registration) is not offered as the name.
            if (!profile.isDefaultName() && !getIntent().getBooleanExtra(EXTRA_DEFAULT_NAME, false)) {
                nameInput.setText(profile.getName());
            }
            // Company, company id and position are prefilled from the stored profile even when the
            // name is left blank, so only the missing choices need picking.
            companyId = profile.getCompanyId();
            company = profile.getCompany();
            position = profile.getPosition();
        }
        showChoices();
    }

    private void showChoices() {
        // An empty choice shows a hint text instead, but the field itself stays empty, so save
        // still rejects it.
        companyView.setText(TextUtils.isEmpty(company) ? getString(R.string.complete_profile_company_hint) : company);
        positionView.setText(TextUtils.isEmpty(position) ? getString(R.string.complete_profile_position_hint) : position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_company) {
            // The second argument is 0 for company and 1 for position, the third the current
            // value; the answer comes back under the request code given here.
            OptionSelectActivity.startCompleteForm(this, 0, company, REQUEST_COMPANY, null);
        } else if (id == R.id.tv_position) {
            OptionSelectActivity.startCompleteForm(this, 1, position, REQUEST_POSITION, null);
        } else if (id == R.id.btn_complete) {
            save();
        } else if (id == R.id.tv_skip || id == R.id.btn_back) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data keeps the earlier choice.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_COMPANY) {
            // A company pick brings both a name and an id; a position pick brings only a name.
            company = data.getStringExtra("EXTRA_NAME");
            companyId = data.getStringExtra("EXTRA_ID");
        } else if (requestCode == REQUEST_POSITION) {
            position = data.getStringExtra("EXTRA_NAME");
        }
        showChoices();
    }

    /** Saves name, company and position together; all three are needed. */
    private void save() {
        final String name = nameInput.getText().toString().trim();
        // The checks run in the order name, company, position, so only the first missing value is
        // toasted.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.complete_profile_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(company)) {
            Toast.makeText(this, R.string.complete_profile_company_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(position)) {
            Toast.makeText(this, R.string.complete_profile_position_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked after validation, so a repeated tap during an upload may still toast a missing
        // field but never sends a second request.
        if (saving) {
            return;
        }
        saving = true;
        completeButton.setEnabled(false);
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("company", company);
        // company_id is added only when an id came with the company; otherwise the body is just
        // name, company and position.
        if (!TextUtils.isEmpty(companyId)) {
            json.addProperty("company_id", companyId);
        }
        json.addProperty("position", position);
        UserApiClient.getInstance().uploadJson(AccountManager2.getInstance().getUserId(), json.toString(),
                new DefaultCallback<JsonElement>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonElement> entity) {
                        // The button stays disabled on success because the page finishes right
                        // afterwards.
                        saving = false;
                        Toast.makeText(CompleteProfileActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                        AccountManager2.getInstance().refreshProfile();
                        onSaved();
                    }

                    @Override
                    public void onFailure(Context context, int httpCode, ErrorData<JsonElement> data) {
                        saving = false;
                        // Re-enabled only on failure, so the same values can be sent again.
                        completeButton.setEnabled(true);
                        Toast.makeText(CompleteProfileActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        saving = false;
                        completeButton.setEnabled(true);
                        Toast.makeText(CompleteProfileActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** Goes on where the profile was asked for: the redirect, the group join, or the login flow. */
    private void onSaved() {
        String redirect = getIntent().getStringExtra(EXTRA_REDIRECT);
        // A redirect takes precedence over everything else. Without a redirect or a group id, the
        // login flow goes on to its next step.
        if (!TextUtils.isEmpty(redirect)) {
            WebViewActivity.startUrl(this, redirect);
        } else if (getIntent().getStringExtra(EXTRA_GROUP_ID) == null) {
            LoginNavigator.navigateAfterLogin(this);
        }
        // RESULT_OK is set in all three cases, but only callers that used startActivityForResult,
        // such as startForGroup, receive it.
        setResult(RESULT_OK);
        finish();
    }
}
