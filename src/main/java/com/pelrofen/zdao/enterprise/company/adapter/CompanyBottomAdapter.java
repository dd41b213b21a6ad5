/*
 * Adds one fixed bottom row to the company detail page, with two tappable texts: a feedback link
 * and a duty-claim dialog. The row has no title or footer and no per-position data. Everything
 * happens inside the view holder: it captures the company id when it is created and wires the
 * click handlers. Each click also records a "company_detail" log action tagged with that id.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.view.dialog.DutyClaimDialog;

public class CompanyBottomAdapter extends CompanyDelegateAdapter {

    private String companyId;

    /**
     * Only the company id is kept; the holder needs it so that its click logs name the company.
     */
    public CompanyBottomAdapter(String companyId, boolean editable) {
        this.companyId = companyId;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    /**
     * There is always exactly one row, and no title or footer is added. So adapter position 0 is
     * this row and is passed to bindItem as data index 0.
     */
    @Override
    int getDataCount() {
        return 1;
    }

    @Override
    boolean hasTitle() {
        return false;
    }

    @Override
    boolean hasFooter() {
        return false;
    }

    /**
     * 25 must match the check in createItemViewHolder, and it must differ from the base class's
     * title (17) and footer (18) types.
     */
    @Override
    int getItemType(int position) {
        return 25;
    }

    @Override
    void bindTitle(CompanyDelegateAdapter.TitleViewHolder holder) {

    }

    @Override
    void bindFooter(CompanyDelegateAdapter.EditViewHolder holder) {

    }

    /**
     * Left empty because the holder sets up its content and listeners when it is created, and
     * nothing here varies by position.
     */
    @Override
    void bindItem(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 25) {
            return new BottomViewHolder(inflater.inflate(
                    R.layout.item_company_detail_bottom, parent, false), companyId);
        }

        // getItemType only ever returns 25, so this null return is not reached through the base
        // adapter.
        return null;
    }

    private static class BottomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private String companyId;
        private TextView dutyView, suggestionView;

        BottomViewHolder(View view, String companyId) {
            super(view);
            this.companyId = companyId;
            dutyView = view.findViewById(R.id.tv_duty);
            suggestionView = view.findViewById(R.id.tv_suggestion);

            suggestionView.setOnClickListener(this);
            dutyView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // One listener serves both texts, so the clicked view's id picks the action.
            switch (view.getId()) {
                case R.id.tv_suggestion: {
                    LogUploader.openFeedback(view.getContext());
                    LogAgent.action("company_detail", "click_report_error", LogAgent.json()
                            .add("company_id", companyId).get());
                    break;
                }
                case R.id.tv_duty: {
                    // The dialog is built from the clicked view's context so that it attaches to
                    // the hosting screen.
                    final DutyClaimDialog dialog = new DutyClaimDialog(view.getContext());
                    dialog.showDialog();
                    LogAgent.action("company_detail", "click_declare", LogAgent.json()
                            .add("company_id", companyId).get());
                    break;
                }
                default:
                    break;
            }
        }
    }
}
