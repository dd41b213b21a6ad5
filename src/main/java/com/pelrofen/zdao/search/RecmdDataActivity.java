/*
 * Hosts a RecommendResultFragment built from a recommendation type and a key id passed as intent
 * extras. onCreate reads both extras and stops before adding anything when the key id is empty. It
 * adds the fragment only on a fresh start, since on recreation the fragment manager restores the
 * one already added.
 */
package com.pelrofen.zdao.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.fragment.RecommendResultFragment;
import com.pelrofen.zdao.util.StatusBarUtils;

public class RecmdDataActivity extends AppCompatActivity {
    private String keyId;
    private String recmdType;

    private Fragment createFragment() {
        return RecommendResultFragment.newInstance(recmdType, keyId);
    }

    /**
     * Writes the extras under the same "keyId" and "recmdType" keys that onCreate reads.
     */
    public static void startRecmdData(Context context, String recmdType, String keyId) {
        Intent intent = new Intent(context, RecmdDataActivity.class);
        intent.putExtra("keyId", keyId);
        intent.putExtra("recmdType", recmdType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_add_fragment);

        Intent intent = getIntent();
        if (intent != null) {
            keyId = intent.getStringExtra("keyId");
            recmdType = intent.getStringExtra("recmdType");
        }
        // An empty or missing key id leaves the container blank; the early return also skips the
        // status bar styling below.
        if (TextUtils.isEmpty(keyId)) {
            return;
        }
        if (savedInstanceState == null) {
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            fragmentManager.add(R.id.fragment_container, createFragment(), "ONE");
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            fragmentManager.commitAllowingStateLoss();
        }
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }
}
