/*
 * readArguments copies the passed image paths into showList, and the grid adapter is built with
 * that list. The clear icon removes an entry through the adapter and sets changed. Complete then
 * either posts the remaining list with addPersonShows or simply finishes when nothing was deleted.
 * On success, refreshUserAllData is requested before the page closes.
 */
package com.pelrofen.zdao.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.adapter.PersonShowEditAdapter;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Edits the user's own person shows, opened from the show list with "EXTRA_SHOW_LIST": each image
 * has a delete mark, and complete saves the remaining list. The show list reloads itself when the
 * account's full data is refreshed after the save.
 */
public class EditPersonShowListActivity extends BaseActivity implements View.OnClickListener {
    private final ArrayList<String> showList = new ArrayList<>();
    private PersonShowEditAdapter adapter;
    /** True once an image was deleted; complete without a change saves nothing. */
    private boolean changed;

    /**
     * Started without a request code, so the caller learns of the change only through the
     * refreshed account data.
     */
    public static void start(Activity activity, ArrayList<String> list) {
        Intent intent = new Intent(activity, EditPersonShowListActivity.class);
        intent.putStringArrayListExtra("EXTRA_SHOW_LIST", list);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_person_show_list;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // A missing extra leaves the list empty and the grid blank.
        ArrayList<String> list = bundle.getStringArrayList("EXTRA_SHOW_LIST");
        if (list != null) {
            showList.addAll(list);
        }
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView title = findViewById(R.id.tv_toolbar_center);
        title.setText(R.string.own_person_show_title);
        TextView complete = findViewById(R.id.tv_toolbar_right);
        complete.setText(R.string.complete);
        complete.setTextColor(CommonUtils.getColor(R.color.color_theme_4_0));
        complete.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.person_show_list_recycler_view);
        adapter = new PersonShowEditAdapter(this, true, R.layout.item_person_show_edit, showList);
        // Two images per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Only the clear icon deletes, and the position is checked against showList's
                // bounds before removing, so an out-of-range click position removes nothing.
                if (view.getId() == R.id.icon_clear && position >= 0 && position < showList.size()) {
                    adapter.remove(position);
                    changed = true;
                }
            }
        });
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_toolbar_right) {
            // With no deletion, no request is sent and the page just closes.
            if (changed) {
                save();
            } else {
                finish();
            }
        }
    }

    private void save() {
        // Sends the whole remaining list, not the deletions. Example: with images a, b and c,
        // deleting b sends [a, c].
        UserApiClient.getInstance().addPersonShows(new ArrayList<>(showList), new DefaultCallback<JSONObject>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseEntity<JSONObject> baseEntity) {
                dismissLoadingDialog();
                CommonUtils.showToast(R.string.save_success);
                // The page closes only after the server accepts the list; the show list then
                // reloads from the refreshed data.
                AccountManager2.getInstance().refreshUserAllData();
                finish();
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                // The screen stays open with the edited list, so the user can press complete again.
                dismissLoadingDialog();
                CommonUtils.showToast(R.string.save_fail);
            }
        });
    }
}
