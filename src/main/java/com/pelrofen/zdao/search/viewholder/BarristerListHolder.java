/*
 * Binds one search result row from a SearchParam whose data is a SearchBarrister.BarristerItem:
 * logo, highlighted name, operator, start date, registration number, then the acquaintance row
 * below them. bind must run before clicks mean anything, since it sets position, query id and
 * fragment, and bindData fills barrister, targetId and searchItem, which onClick and the base
 * class helpers read. updateConnectionInfo picks one of three states for the acquaintance row: a
 * computing spinner, a generic hint, or the connection note and names from bindConnectionNames. A
 * tap on the row opens the company detail screen. A tap on the acquaintance view leads to login,
 * the path screen or a posted IndexedCategoryEvent.
 */
package com.pelrofen.zdao.search.viewholder;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.SearchBarrister;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.eventbus.IndexedCategoryEvent;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.RoundBackgroundDrawable;
import com.pelrofen.zdao.view.RoundRectImageView;

import org.greenrobot.eventbus.EventBus;

public class BarristerListHolder extends BaseSearchHolder implements View.OnClickListener {
    private RoundRectImageView avatarView;
    private TextView nameView;
    private TextView peopleView;
    private TextView buildTimeView;
    private TextView creditNoView;
    private TextView subfixView;
    private TextView dimView;
    private SearchBarrister.BarristerItem barrister;
    /**
     * Query id from bind, sent only in the row-click log event.
     */
    private String queryId2;
    /**
     * Position from bind, carried in the IndexedCategoryEvent posted when contacts are not yet
     * synced.
     */
    private int position;
    /**
     * Spinner drawable for this row's own loading image. The base class loadingDrawable is not
     * assigned here, so setComputing is overridden to drive this one.
     */
    private RoundBackgroundDrawable loadingDrawable2;
    private View acquaintanceView;
    private ImageView loadingView3;

    public BarristerListHolder(View view) {
        super(view, view.getContext());
        nameView = (TextView) view.findViewById(R.id.item_name);
        avatarView = (RoundRectImageView) view.findViewById(R.id.item_avatar);
        peopleView = (TextView) view.findViewById(R.id.tv_people);
        buildTimeView = (TextView) view.findViewById(R.id.tv_build_time);
        creditNoView = (TextView) view.findViewById(R.id.tv_credit_no);
        acquaintanceView = view.findViewById(R.id.acquaintance_view);
        subfixView = (TextView) view.findViewById(R.id.item_subfix);
        dimView = (TextView) view.findViewById(R.id.item_dim);
        loadingView3 = (ImageView) view.findViewById(R.id.iv_loading);
        // The spinner starts hidden and only setComputing(true) reveals it.
        loadingView3.setVisibility(View.GONE);
        // Corner radius of 6dp, converted to pixels for the screen density.
        loadingDrawable2 = new RoundBackgroundDrawable(CommonUtils.dp2px(6.0F));
        loadingView3.setBackground(loadingDrawable2);
        // The holder listens to both the whole row and the acquaintance view, and onClick tells
        // them apart by view id.
        view.setOnClickListener(this);
        acquaintanceView.setOnClickListener(this);
    }

    /**
     * Generic prompt used when connection data cannot be shown: it hides the title text and
     * invites the user to check for acquaintances.
     */
    private void showAcquaintanceHint() {
        subfixView.setVisibility(View.GONE);
        acquaintanceView.setVisibility(View.VISIBLE);
        dimView.setText(R.string.check_potential_acquaintance);
    }

    /**
     * Checks run in order. A SearchParam still flagged hasMore shows the spinner. A host still
     * computing, a device needing contact permission, missing sync permission, a null item or a
     * logged-out user each show the generic hint. Otherwise the row is hidden when the total is 0
     * and shows the note and names when it is not. The computing check reads searchItem, not the
     * parameter.
     */
    private void updateConnectionInfo(SearchBarrister.BarristerItem companyItem) {
        if (isComputing(searchItem)) {
            setComputing(true);
            return;
        }
        // Clears any spinner left from an earlier binding of this recycled holder before the next
        // state is chosen.
        setComputing(false);
        if (isLoading()) {
            showAcquaintanceHint();
            return;
        }
        boolean isLogin = AccountManager2.getInstance().isLoggedIn();
        boolean canSyncAdd = PermissionUtils.canSyncContacts();
        final boolean isNotOppoOrVivo = !needsContactPermission();
        if (!isNotOppoOrVivo || !canSyncAdd || companyItem == null || !isLogin) {
            showAcquaintanceHint();
            return;
        }
        // Missing connection info counts as zero connections, so the row is hidden rather than
        // showing an empty note.
        int count = companyItem.getConnectionRenmaiInfo() == null ? 0 : companyItem
                .getConnectionRenmaiInfo().getTotal();
        String note = companyItem.getConnectionRenmaiInfo() == null ? null : companyItem
                .getConnectionRenmaiInfo().getConnectionNote();
        if (count == 0) {
            acquaintanceView.setVisibility(View.GONE);
        } else {
            showConnectionNote(note);
        }
    }

    /**
     * The note is set first. bindConnectionNames may then overwrite dimView with the joined names
     * and put the title in subfixView when the info has a list and a title.
     */
    private void showConnectionNote(String note) {
        acquaintanceView.setVisibility(View.VISIBLE);
        dimView.setText(note);
        bindConnectionNames(barrister == null ? null : barrister.getConnectionRenmaiInfo(),
                dimView, subfixView, note);
    }

    @Override
    public void onClick(View v) {
        // Row tap opens the detail screen for targetId. The logged position is the adapter
        // position minus one, e.g. adapter position 3 is logged as 2.
        if (v.getId() == itemView.getId()) {
            CompanyDetailActivity.start(v.getContext(), targetId);

            LogAgent.action("search_result_law", "search_law_list_click", CommonUtils.newLogParams()
                    .add("query_id", queryId2)
                    .add("law_id", targetId)
                    .add("position", getAdapterPosition() - 1).get());
        } else if (v.getId() == R.id.acquaintance_view) {
            // A logged-out user is sent to login and the click ends there. The callback is empty,
            // so nothing is reopened after login succeeds.
            if (!AccountManager2.getInstance().isLoggedIn()) {
                AccountManager2.getInstance().login(itemView.getContext(),
                        new AccountManager2.LoginSuccessCallback() {
                            @Override
                            public void onSuccess() {
                            }
                        });
                return;
            }
            // Same three-way choice as clickAcquaintance in the base class, but the event carries
            // this holder's bind position instead of pageIndex.
            if (hasContactsSynced()) {
                openAcquaintancePath();
            } else {
                if (isLoading()) {
                    CommonUtils.showToast(R.string.contact_computing);
                } else {
                    EventBus.getDefault().post(new IndexedCategoryEvent(position,
                            getCategory(), searchItem));
                }
            }
        }
    }

    /**
     * Mirrors the base setComputing using this row's dimView and spinner. On false, the text is
     * cleared only when the drawable exists, and the constructor always creates it here.
     */
    @Override
    protected void setComputing(boolean isComputing) {
        if (isComputing) {
            acquaintanceView.setVisibility(View.VISIBLE);
            dimView.setText(R.string.computing);
            if (loadingDrawable2 != null) {
                loadingDrawable2.start();
                loadingView3.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingDrawable2 != null) {
                loadingDrawable2.stop();
                dimView.setText(null);
                loadingView3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Entry point from the adapter. fragment is set before bindData because isLoading and
     * getCategory consult it.
     */
    public void bind(int position, Object o, Fragment fragment, String queryId) {
        this.position = position;
        this.queryId2 = queryId;
        this.fragment = fragment;
        bindData(o);
    }

    /**
     * Anything other than a SearchParam with non-null data leaves the recycled row's previous
     * contents in place.
     */
    public void bindData(Object target) {
        int color = context.getResources().getColor(R.color.color_FF_4B_31);
        if (target instanceof SearchParam) {
            SearchParam searchParam = (SearchParam) target;
            if (searchParam.getData() != null) {
                barrister = (SearchBarrister.BarristerItem) searchParam.getData();
                // targetId is the item's id, used by the detail screen and the path screen.
                targetId = barrister.getCompanyId();
                // Paired with targetId when the acquaintance path screen is opened.
                targetType = "company";
                searchItem = (SearchParam) target;

                ImageLoader.loadImageOriginal(context, barrister.getLogo(), R.drawable
                        .img_co_default_avatar_46, avatarView);

                // formatHighlight marks matches in the given colour, and Html.fromHtml turns that
                // markup into styled text.
                Spanned name = Html.fromHtml(formatHighlight(barrister.getCompanyName(), color));
                nameView.setText(name);

                String operName = barrister.getOperName();
                // A null or empty operator, start date or registration number each shows as "-".
                String text = CommonUtils.isEmpty(operName) ? "-" : operName;
                String people = CommonUtils.getString(R.string.search_barrister_apply_people,
                        formatHighlight(text, color));
                peopleView.setText(Html.fromHtml(people));

                text = barrister.getStartDate();
                text = CommonUtils.isEmpty(text) ? "-" : text;
                String buildTime = CommonUtils.getString(R.string.search_barrister_build_time,
                        formatHighlight(text, color));
                buildTimeView.setText(Html.fromHtml(buildTime));

                text = barrister.getRegNo();
                text = CommonUtils.isEmpty(text) ? "-" : text;
                String creditNo = CommonUtils.getString(R.string.search_barrister_credit_no,
                        formatHighlight(text, color));
                creditNoView.setText(Html.fromHtml(creditNo));
                // Runs last, so barrister and searchItem are already set for the connection
                // checks.
                updateConnectionInfo(barrister);
            }
        }
    }
}
