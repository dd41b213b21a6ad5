/*
 * A dialog that lists suggested companies for a keyword, lets the user mark one, and hands the
 * choice to CompanySelectListener when confirm is pressed. onCreate builds an HTML-formatted
 * title, a vertical list with dividers and a BaseQuickAdapter subclass, and keeps confirm disabled
 * until a row is picked. Selection state lives on the caller's SuggestCompanyItem objects
 * themselves. The item click handler sets their checked flags and refreshes the list, and
 * listAdapter reads those flags to draw the check icon.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.entity.SuggestCompanyEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.decoration.ListDividerDecoration;

import java.util.List;

public class SelectCompanyDialog extends Dialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView confirmView;
    private List<SuggestCompanyEntity.SuggestCompanyItem> companies;
    private listAdapter adapter;
    private SuggestCompanyEntity.SuggestCompanyItem selectedItem;
    private int selectedIndex;
    private String keyword;

    private Context context;

    private CompanySelectListener listener;

    /**
     * The list is stored by reference, so checked flags set by this dialog change the caller's own
     * items. It may be null or empty; the title then treats the count as 0.
     */
    public SelectCompanyDialog(Context context, List<SuggestCompanyEntity.SuggestCompanyItem>
            companies, String keyword) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.keyword = keyword;
        this.companies = companies;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_company);
        titleView = findViewById(R.id.tv_title);
        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
        confirmView.setEnabled(false);
        // The count shown is the list size minus one, so five suggestions put 4 in the title. A
        // null or empty list puts 0. The formatted resource is parsed as HTML so that markup
        // inside the string renders.
        titleView.setText(Html.fromHtml(CommonUtils.getString(R.string.select_company_tip,
                CommonUtils.isEmpty(companies) ? 0 : companies.size() - 1,keyword)));
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new listAdapter(R.layout.select_company_item, companies);
        LinearLayoutManager manager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(context,0,0,context.getResources().getColor(R.color.color_E9E9E9)));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SelectCompanyDialog.this.selectedItem = (SuggestCompanyEntity.SuggestCompanyItem) adapter.getItem(position);
                SelectCompanyDialog.this.selectedIndex = position;
                // Tapping the row that is already checked returns early. selectedItem and
                // selectedIndex have still been assigned, with the same values as before.
                if (SelectCompanyDialog.this.selectedItem != null && selectedItem.isChecked()) {
                    return;
                }
                confirmView.setEnabled(true);
                // Checks every item whose id equals the picked one and unchecks the rest, skipping
                // null entries. Two items sharing an id would both show as checked.
                for (SuggestCompanyEntity.SuggestCompanyItem item : companies) {
                    if(item == null) continue;
                    item.setChecked(TextUtils.equals(item.getId(),selectedItem.getId()) ? true : false);

                }
                // A full refresh is needed because the previously checked row, elsewhere in the
                // list, changes too.
                adapter.notifyDataSetChanged();
            }
        });
        // The back key and outside touches do not close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }



    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm) {
            // With no listener set, confirm does nothing and the dialog stays open. With a
            // listener but no pick, a toast asks the user to select first.
            if (listener != null) {
                if (selectedItem == null) {
                    CommonUtils.showToast(R.string.select_first);
                    return;
                }
                listener.onCompanySelected(selectedItem,selectedIndex);
                // The chosen item's flag is reset after the callback, so the caller's list no
                // longer has it checked. Every other item was already unchecked by the click
                // handler.
                selectedItem.setChecked(false);
                dismiss();
            }
        }
    }




    public interface CompanySelectListener{
        void onCompanySelected(SuggestCompanyEntity.SuggestCompanyItem selectedItem,int selectedIndex);
    }

    public void setListener(CompanySelectListener listener) {
        this.listener = listener;
    }

    class listAdapter extends BaseQuickAdapter<SuggestCompanyEntity.SuggestCompanyItem, BaseViewHolder> {


        public listAdapter(int layoutResId, @Nullable List<SuggestCompanyEntity.SuggestCompanyItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SuggestCompanyEntity.SuggestCompanyItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, SuggestCompanyEntity.SuggestCompanyItem item) {
            helper.setText(R.id.item_title, item.getName());
            IconFontTextView iconFontTextView = (IconFontTextView) helper.getView(R.id.icon_check);
            // Checked rows show the filled circle glyph in the highlight colour, and others show
            // the outline glyph in grey. Both branches set text and colour, so a recycled row view
            // never keeps a stale state.
            if (item.isChecked()) {
                iconFontTextView.setText(R.string.icon_font_checkcircle);
                iconFontTextView.setTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
            } else {
                iconFontTextView.setText(R.string.icon_font_checkcircle_nf);
                iconFontTextView.setTextColor(CommonUtils.getColor(R.color.color_CCCCCC));
            }
        }
    }
}
