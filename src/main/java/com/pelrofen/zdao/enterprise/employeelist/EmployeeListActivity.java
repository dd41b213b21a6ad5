/*
 * Acts as the view half of a presenter pair. The activity forwards searches and page requests to
 * EmployeeSearchPresenter, which answers through the EmployeeSearchView callbacks implemented
 * here. A first page or a new search comes back through showSearchResult or showSearchUser and
 * replaces the rows, while later pages come through showUsers and are appended. showLoadFailed
 * either ends the list with the limit row or marks the page as failed. The presenter is attached
 * before the first search and detached in onDestroy.
 */
package com.pelrofen.zdao.enterprise.employeelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A company's employees, searchable by name or position: the first page lists them all, a search
 * lists the matches, and scrolling down loads the next page. When the user has seen as many as the
 * account allows, a row offers a way to see more.
 */
public class EmployeeListActivity extends AppCompatActivity implements EmployeeSearchView {
    /**
     * Created along with the activity, so it already exists when onCreate wires callbacks to it.
     */
    private final EmployeeSearchPresenter presenter = new EmployeeSearchPresenter();
    private EmployeeAdapter adapter;
    private View loadingView;
    private String companyId;
    private String companyName;
    /**
     * The current search text. It starts empty so the first load lists everyone, and load-more
     * reuses it so later pages stay within the same search.
     */
    private String keyword = "";

    /** One row: an employee (0), a social-media user (2), or the access-limit row (1). */
    public static class EmployeeListItem implements MultiItemEntity {
        /**
         * Fixed at construction; the multi-type adapter picks the row layout from it through
         * getItemType.
         */
        public final int type;
        public final UserData userData;

        public EmployeeListItem(int type, UserData userData) {
            this.type = type;
            this.userData = userData;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    public static void start(Context context, String companyId) {
        start(context, companyId, null);
    }

    /** From the company page: queryId is the search the page came from, or null. */
    public static void start(Context context, String companyId, String queryId) {
        Intent intent = new Intent(context, EmployeeListActivity.class);
        intent.putExtra("companyId", companyId);
        intent.putExtra("queryId", queryId);
        context.startActivity(intent);
    }

    /** From a monitoring message: monitor is true when the company is monitored. */
    public static void start(Context context, String companyId, boolean monitor) {
        Intent intent = new Intent(context, EmployeeListActivity.class);
        intent.putExtra("companyId", companyId);
        intent.putExtra("monitor", monitor);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_list);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        companyId = getIntent().getStringExtra("companyId");
        companyName = getIntent().getStringExtra("companyName");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_center)).setText(R.string.company_detail_employees);
        loadingView = findViewById(R.id.loading_view);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EmployeeAdapter(new ArrayList<EmployeeListItem>());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The offset is the number of rows already shown, so with 20 rows the next page
                // starts at 20.
                presenter.doSearch(keyword, companyId, companyName, adapter.getData().size(), true);
            }
        }, recyclerView);
        // One listener serves both whole-row taps and child-view taps, so both open the same
        // person. Rows without user data, such as the limit row, are ignored.
        BaseQuickAdapter.OnItemClickListener openPerson = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                EmployeeListItem item = adapter.getItem(position);
                if (item != null && item.userData != null) {
                    LinkOpener.openPersonDetailAfterLogin(EmployeeListActivity.this, item.userData.getUtype(),
                            item.userData.getCp_id(), null);
                }
            }
        };
        adapter.setOnItemClickListener(openPerson);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                openPerson.onItemClick(quickAdapter, view, position);
            }
        });

        final EditText searchView = findViewById(R.id.et_search);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so the keyboard's default handling still
                // applies to them.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // Stored before searching, so later load-more requests use the same trimmed text.
                keyword = v.getText().toString().trim();
                // Offset 0 restarts the list from the first match.
                presenter.searchWithDelay(v, keyword, companyId, companyName, 0);
                return true;
            }
        });

        // Attached first; the initial search then uses the empty keyword at offset 0 to list every
        // employee.
        presenter.attach(this);
        presenter.searchImmediately(keyword, companyId, companyName, 0, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the attach call in onCreate.
        presenter.detach();
    }

    /**
     * Wraps each user as a type-0 employee row. A null list gives an empty list rather than null,
     * so setNewData and addData always receive a list.
     */
    private static List<EmployeeListItem> toItems(List<UserData> users) {
        List<EmployeeListItem> items = new ArrayList<>();
        if (users != null) {
            for (UserData user : users) {
                items.add(new EmployeeListItem(0, user));
            }
        }
        return items;
    }

    @Override
    public void showSearchResult(List<UserData> items, String word) {
        // setNewData replaces all rows, which also drops a limit row left over from an earlier
        // search.
        adapter.setNewData(toItems(items));
        // With no matches the list ends at once instead of asking for a second page.
        if (CommonUtils.isEmpty(items)) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showUsers(List<UserData> users) {
        // An empty page ends paging. A non-empty page, full or partial, is appended and paging
        // stays open, so the end is reached only on a later empty answer or a limit error.
        if (CommonUtils.isEmpty(users)) {
            adapter.loadMoreEnd();
        } else {
            adapter.addData(toItems(users));
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showSearchUser(SearchUser data) {
        // A missing answer is treated as no matches, and the current keyword is passed along.
        showSearchResult(data == null ? null : data.getItems(), keyword);
    }

    @Override
    public void showMutualFriendStatus(String mutu) {
    }

    @Override
    public void showUserNotFound() {
        CommonUtils.showToast(R.string.nobody_current);
    }

    /** empty: the access limit stops the list (a row offers more); otherwise the request failed. */
    @Override
    public void showLoadFailed(boolean empty) {
        // loadMoreEnd(true) hides the footer, and the type-1 row with no user data takes its place
        // at the end.
        if (empty) {
            adapter.loadMoreEnd(true);
            adapter.addData(new EmployeeListItem(1, null));
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showLoading(boolean load) {
        loadingView.setVisibility(load ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearResults() {
        adapter.setNewData(new ArrayList<EmployeeListItem>());
    }
}
