/*
 * The launch helpers put the keyword, the module type and an optional document into the intent.
 * onCreate reads the same keys back and asks createFragment for the fragment matching the module
 * type. It places that fragment in the single container only on first creation. Only the
 * person-picking and sending modules receive the document, and any module type not listed,
 * including null, falls to the general result list.
 */
package com.pelrofen.zdao.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.search.fragment.BarristerListFragment;
import com.pelrofen.zdao.search.fragment.BaseSearchResultFragment2;
import com.pelrofen.zdao.search.fragment.BrandSearchFragment;
import com.pelrofen.zdao.search.fragment.GroupInviteSearchPersonFragment;
import com.pelrofen.zdao.search.fragment.PartnerSearchFragment;
import com.pelrofen.zdao.search.fragment.PatentSearchFragment;
import com.pelrofen.zdao.search.fragment.SearchInvestmentFragment;
import com.pelrofen.zdao.search.fragment.SearchProductFragment;
import com.pelrofen.zdao.search.fragment.SearchResultFragment2;
import com.pelrofen.zdao.util.StatusBarUtils;

/**
 * Result page of one search module: it shows the result fragment that handles the module type the
 * caller names, searching for the given keyword.
 */
public class CommonSearchActivity extends AppCompatActivity {

    public static void start(Context context, String keyword, String moduleType) {
        // Plain searches carry no document, so every fragment that takes one gets null.
        startWithDocument(context, keyword, moduleType, null);
    }

    /**
     * The document, when given, is what the chosen person is sent.
     */
    public static void startWithDocument(Context context, String keyword, String moduleType,
                                         DocumentsEntity.Document document) {
        Intent intent = new Intent(context, CommonSearchActivity.class);
        // These keys must match the ones onCreate reads, and the document is read back with
        // getSerializableExtra.
        intent.putExtra("EXTRA_KEY_WORD", keyword);
        intent.putExtra("EXTRA_MODULE_TYPE", moduleType);
        intent.putExtra("EXTRA_DOCUMENT", document);
        context.startActivity(intent);
    }

    /**
     * The result fragment of each module type; company modules not named here share the company
     * result list.
     */
    static Fragment createFragment(String keyword, String moduleType, DocumentsEntity.Document document) {
        // A switch on a null String throws, so null is mapped to the empty string, which lands on
        // the default branch.
        String module = moduleType == null ? "" : moduleType;
        switch (module) {
            case "partner":
                return PartnerSearchFragment.newInstance(keyword, module);
            case "erp_invest":
                return SearchInvestmentFragment.newInstance(keyword, module);
            case "erp_law":
                return BarristerListFragment.newInstance(keyword, module);
            case "trademark":
                return BrandSearchFragment.newInstance(keyword, module);
            case "patent":
                return PatentSearchFragment.newInstance(keyword, module);
            case "product":
                return SearchProductFragment.newInstance(keyword, module);
            // Only these four module types are given the document; for every other type it is
            // dropped.
            case "group_invite_search":
            case "billion_businessman":
                return GroupInviteSearchPersonFragment.newInstance(keyword, module, document);
            case "send_card":
            case "send_document_search":
                return BaseSearchResultFragment2.newInstance(keyword, module, document);
            // For example, "erp_law" returns BarristerListFragment, while an unlisted type such as
            // "abc", or null turned into "", returns SearchResultFragment2 with that module
            // string.
            default:
                return SearchResultFragment2.newInstance(keyword, module);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_search);
        // On recreation the fragment manager restores the fragment already shown; replacing it
        // again would rebuild the results and throw away the restored state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Fragment fragment = createFragment(intent.getStringExtra("EXTRA_KEY_WORD"),
                    intent.getStringExtra("EXTRA_MODULE_TYPE"),
                    (DocumentsEntity.Document) intent.getSerializableExtra("EXTRA_DOCUMENT"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }
}
