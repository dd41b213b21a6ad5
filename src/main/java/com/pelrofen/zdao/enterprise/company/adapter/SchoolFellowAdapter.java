/*
 * Shows the section listing a company's colleagues who went to the same school, and fills it from
 * a network request started in the constructor. Until that request succeeds, fellows is null, so
 * hasTitle is false and getDataCount is 0. On success, the list and the total are stored and a
 * range change is signalled so the rows rebind. At most three fellows are shown under a title that
 * carries the total. Tapping the title opens the full list, or sends the user to log in first if
 * they are logged out.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.SchoolFellowData;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.enterprise.company.viewholder.PersonViewHolder;
import com.pelrofen.zdao.enterprise.employeelist.SchoolFellowListActivity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.Collections;
import java.util.List;

public class SchoolFellowAdapter extends CompanyDelegateAdapter {
    private String companyId;
    private List<UserData> fellows;
    private int sameSchoolCount;

    public SchoolFellowAdapter(String companyId) {
        this.companyId = companyId;
        // Loading starts as soon as the adapter is constructed, and results arrive later through
        // the callback.
        loadFellows();
    }

    private void loadFellows() {
        // load data
        SearchApiImpl.getInstance().fetchSchoolFellows(companyId, 0, 20,
                new DefaultCallback<SchoolFellowData>() {
                    @Override
                    public void onSuccess(BaseEntity<SchoolFellowData> data) {
                        super.onSuccess(data);
                        // refresh the same school
                        SchoolFellowData result = data.getData();
                        // A null payload gives an empty list but leaves sameSchoolCount at its
                        // previous value.
                        if (result != null) {
                            fellows = result.getFellows();
                            sameSchoolCount = result.getTotal();
                        } else {
                            fellows = Collections.emptyList();
                        }
                        // The change covers positions 0 through getItemCount, so rows already
                        // present rebind with the new data.
                        notifyItemRangeChanged(0, getItemCount());
                    }
                });
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    void bindTitle(TitleViewHolder holder) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // A logged-out user is sent to log in, and that tap does not open the list.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    AccountManager2.getInstance().login(context);
                    return;
                }
                SchoolFellowListActivity.start(context, companyId);
            }
        };
        boolean hasMoreData = false;
        String title = CommonUtils.getString(R.string.same_school);
        // A count above 99 reads "99+", and the more flag is set only when the count is above
        // three. For example, 5 gives "(5)" with more set, and 150 gives "(99+)". A count of zero
        // leaves the plain title.
        if (sameSchoolCount > 0) {
            String countStr = String.valueOf(sameSchoolCount);
            if (sameSchoolCount > 99) {
                countStr = "99+";
            }
            if (sameSchoolCount > 3) {
                hasMoreData = true;
            }
            title = title + "(" + countStr + ")";
        }
        holder.bindSimple(title, hasMoreData, listener);
    }

    @Override
    void bindFooter(EditViewHolder holder) {

    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, int position) {
        try {
            UserData fellow = fellows.get(position);
            ((PersonViewHolder) holder).bind(fellow);
        } catch (Exception e) {

        }
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        // Each row holder also receives the company id.
        return new PersonViewHolder(
                inflater.inflate(R.layout.item_employee, parent, false), companyId);
    }

    @Override
    int getDataCount() {
        if (CommonUtils.isListEmpty(fellows)) {
            return 0;
        }
        // Rows are capped at three from the loaded list size, so 20 loaded fellows show 3 rows.
        return Math.min(3, fellows.size());
    }

    @Override
    boolean hasTitle() {
        // The title appears only once fellows has loaded and is non-empty. An empty result
        // therefore leaves the section with neither a title nor rows.
        return fellows != null && fellows.size() > 0;
    }

    @Override
    boolean hasFooter() {
        return false;
    }

    @Override
    int getItemType(int position) {
        return 35;
    }
}
