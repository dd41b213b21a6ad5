/*
 * Two-tab document list with search. Tab 0 holds the user's own files (list type 1) and tab 1 the
 * received files (type 2), and the shared search box forwards keywords to both.
 */
package com.pelrofen.zdao.me.digital;

import android.content.Context;
import android.content.Intent;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.me.digital.document.DocumentListFragment;
import com.pelrofen.zdao.util.CommonUtil;

public class MyDocumentsActivity extends BaseDigitalDetailActivity {

    /** Opens on tab pos, which the base selects from "init_position". */
    public static void start(Context context, int pos) {
        Intent intent = new Intent(context, MyDocumentsActivity.class);
        intent.putExtra("init_position", pos);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        addTabTitle(CommonUtil.getStringValue(R.string.me_digital_my_file));
        addTabTitle(CommonUtil.getStringValue(R.string.me_digital_receive_file));
        addTabFragment(DocumentListFragment.newInstance(1));
        addTabFragment(DocumentListFragment.newInstance(2));
        super.initViews();
        initToolbar(CommonUtil.getStringValue(R.string.me_digital_doc));
        setSearchVisible(true);
        // The hint stays the same for both tabs, since no tab listener is added here.
        searchEditText.setHint(CommonUtil.getStringValue(R.string.doc_search_hint));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning from another screen counts as another page view.
        LogAgent.pageView("workfiles");
    }
}
