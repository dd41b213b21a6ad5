/*
 * The tags arrive as a copied list in the intent and are kept in tags. After every add or remove,
 * showTags rebuilds the whole tag row from that list and hides the add button once MAX_TAGS is
 * reached. New tags come from EditCustomTagActivity through onActivityResult, and tapping a tag
 * removes it. Save sends the list as "demand" or "supply" depending on the tag type and returns
 * it, with the type, to the caller. The caller started the page with request code REQUEST_ADD_TAG
 * + 1.
 */
package com.pelrofen.zdao.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Edits one of the user's two tag lists: what they provide (EXTRA_PROVIDE_TAG_EDIT) or what they
 * need (EXTRA_NEED_TAG_EDIT). A tag is removed by tapping it and added on the custom tag screen;
 * "complete" saves the whole list.
 */
public class EditPersonTagActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_PROVIDE_TAG_EDIT = "EXTRA_PROVIDE_TAG_EDIT";
    public static final String EXTRA_NEED_TAG_EDIT = "EXTRA_NEED_TAG_EDIT";
    private static final String EXTRA_TAGS = "EXTRA_TAGS";
    private static final String EXTRA_TAG_TYPE = "EXTRA_TAG_TYPE";
    /**
     * Request code for the custom tag screen. start uses the next number, 2102, for this page's
     * own result, so the two codes never clash.
     */
    private static final int REQUEST_ADD_TAG = 2101;
    /** At most this many tags in a list. */
    private static final int MAX_TAGS = 10;

    private final ArrayList<String> tags = new ArrayList<>();
    private String tagType;
    private ViewGroup tagContainer;
    private View addView;

    /**
     * @param tagType EXTRA_PROVIDE_TAG_EDIT or EXTRA_NEED_TAG_EDIT
     */
    public static void start(Activity activity, ArrayList<String> tags, String tagType) {
        Intent intent = new Intent(activity, EditPersonTagActivity.class);
        // A null list becomes an empty one, and a new ArrayList is put in, so later changes to the
        // caller's list are not seen here.
        intent.putStringArrayListExtra(EXTRA_TAGS, tags == null ? new ArrayList<String>() : new ArrayList<>(tags));
        intent.putExtra(EXTRA_TAG_TYPE, tagType);
        activity.startActivityForResult(intent, REQUEST_ADD_TAG + 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_person_tag);
        tagType = getIntent().getStringExtra(EXTRA_TAG_TYPE);
        ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_TAGS);
        if (given != null) {
            tags.addAll(given);
        }
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView title = findViewById(R.id.tv_toolbar_center);
        title.setText(isNeedTags() ? R.string.person_tag_need_title : R.string.person_tag_provide_title);
        TextView complete = findViewById(R.id.tv_toolbar_right);
        complete.setText(R.string.complete);
        complete.setOnClickListener(this);
        tagContainer = findViewById(R.id.ll_tags);
        addView = findViewById(R.id.tv_add_tag);
        addView.setOnClickListener(this);
        showTags();
    }

    private boolean isNeedTags() {
        // Any type other than EXTRA_NEED_TAG_EDIT, null included, is treated as the provide list.
        return TextUtils.equals(tagType, EXTRA_NEED_TAG_EDIT);
    }

    private void showTags() {
        // Cleared and rebuilt from scratch, so the views always match tags after an add or a
        // remove.
        tagContainer.removeAllViews();
        for (final String tag : tags) {
            View tagView = LayoutInflater.from(this).inflate(R.layout.item_person_detail_tag, tagContainer, false);
            ((TextView) tagView.findViewById(R.id.tv_text)).setText(tag);
            tagView.setOnClickListener(v -> {
                // remove(Object) drops the first tag equal to the tapped text, then the row is
                // redrawn.
                tags.remove(tag);
                showTags();
            });
            tagContainer.addView(tagView);
        }
        // Example: with 9 tags the add button shows. Adding a tenth hides it, and removing one
        // brings it back.
        addView.setVisibility(tags.size() < MAX_TAGS ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_tag) {
            String title = getString(isNeedTags() ? R.string.person_tag_need_title : R.string.person_tag_provide_title);
            // The page title and the current tags go to the custom tag screen; its answer comes
            // back under REQUEST_ADD_TAG.
            EditCustomTagActivity.start(this, title, tags, REQUEST_ADD_TAG);
        } else if (v.getId() == R.id.tv_toolbar_right) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_TAG && resultCode == RESULT_OK && data != null) {
            String tag = data.getStringExtra("EXTRA_INPUT_TAG");
            // An empty input, a tag already in the list, or a tag beyond the tenth is ignored
            // without a message.
            if (!TextUtils.isEmpty(tag) && !tags.contains(tag) && tags.size() < MAX_TAGS) {
                tags.add(tag);
                showTags();
            }
        }
    }

    private void save() {
        // The server names the lists "demand" for need tags and "supply" for provide tags; the
        // whole current list is sent.
        UserApiClient.getInstance().updatePersonTags(tags, isNeedTags() ? "demand" : "supply", new DefaultCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseEntity<JSONObject> response) {
                AccountManager2.getInstance().refreshUserAllData();
                Toast.makeText(EditPersonTagActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                // The caller gets the saved list and its type under the keys the page was started
                // with.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_TAGS, tags).putExtra(EXTRA_TAG_TYPE, tagType));
                finish();
            }

            @Override
            public void onFailure(android.content.Context context, int httpCode, ErrorData<JSONObject> data) {
                // On failure the page stays open with the edited tags, so complete can be pressed
                // again.
                Toast.makeText(EditPersonTagActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
