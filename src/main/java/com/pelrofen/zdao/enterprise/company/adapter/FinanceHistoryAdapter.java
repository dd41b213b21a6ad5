/*
 * Shows a company's funding rounds as a timeline list in a plain RecyclerView. setHistories
 * replaces the list and triggers a full rebind, and getItemCount treats a null or empty list as
 * zero rows. Each row is bound from its history together with flags for the first and last
 * position, so the line views above and below can be hidden at the ends of the timeline. A row
 * shows the date and a round-and-amount line with the round in bold. It also shows one tappable
 * text view per named sponsor, which opens that sponsor's company page or a company search.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyFinanceHistory;
import com.pelrofen.zdao.enterprise.company.entity.CompanyFinanceSponsor;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

public class FinanceHistoryAdapter extends RecyclerView.Adapter<FinanceHistoryAdapter.FinanceViewHolder> {

    /**
     * The inflater is created lazily from the first parent's context and reused for every later
     * row.
     */
    private LayoutInflater inflater;
    private List<CompanyFinanceHistory> histories;

    @Override public void onBindViewHolder(FinanceViewHolder holder, int position) {
        // For a single-item list, position 0 is both first and last. bind checks first before
        // last, so that lone row hides only its top line.
        holder.bind(histories.get(position), position == 0, position == histories.size() - 1);
    }

    @Override public FinanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.item_company_detail_finance_item, parent, false);
        return new FinanceViewHolder(view);
    }

    public void setHistories(List<CompanyFinanceHistory> histories) {
        // The list reference is stored as passed, not copied. notifyDataSetChanged rebinds every
        // row, so later changes to the list need another call here to show up.
        this.histories = histories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (CommonUtils.isListEmpty(histories)) {
            return 0;
        } else {
            return histories.size();
        }
    }

    static class FinanceViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView turnView;
        private LinearLayout sponsorLayout;
        private View topLine = null;
        private View bottomLine = null;

        FinanceViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_finance_time);
            turnView = itemView.findViewById(R.id.tv_finance_turn);
            sponsorLayout = itemView.findViewById(R.id.layout_copname);
            topLine = itemView.findViewById(R.id.finance_line_top);
            bottomLine = itemView.findViewById(R.id.finance_line_bottom);
        }

        /**
         * A null history returns early and leaves the row showing whatever it was last bound to.
         */
        void bind(final CompanyFinanceHistory history, boolean first, boolean last) {
            if (history == null) {
                return;
            }
            // The first row hides the line above it, the last row hides the line below it, and
            // middle rows show both. INVISIBLE keeps the hidden line's space in the layout, unlike
            // GONE.
            if (first) {
                topLine.setVisibility(View.INVISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            } else if (last) {
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            }
            // With no time, the view is cleared so a recycled row shows no stale date.
            if (!TextUtils.isEmpty(history.getTime())) {
                timeView.setText(history.getTime());
            } else {
                timeView.setText("");
            }

            String turn = history.getTurn();
            String money = history.getMoney();
            SpannableString spannableString;
            // With both parts present, the text is "turn / money" and the bold span ends at
            // turn.length() + 2, so it covers the round plus the following space and slash. For
            // example, turn "Series A" (8 chars) and money "10M" give "Series A / 10M" with
            // characters 0 to 9, "Series A /", in bold.
            if (!TextUtils.isEmpty(turn) && !TextUtils.isEmpty(money)) {
                spannableString = new SpannableString(turn + " / " + money);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, turn.length() + 2,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                turnView.setText(spannableString);
            } else if (!TextUtils.isEmpty(turn)) {
                spannableString = new SpannableString(turn);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, turn.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                turnView.setText(spannableString);
            } else {
                // Otherwise the plain money string is shown. It may be empty or null, which leaves
                // the view blank.
                turnView.setText(money);
            }

            // Old sponsor views are always cleared, so an empty sponsor list shows no names.
            sponsorLayout.removeAllViews();
            if (history.getSponsor() != null && history.getSponsor().size() > 0) {
                for (final CompanyFinanceSponsor sponsor : history.getSponsor()) {
                    // Sponsors with an empty name are skipped entirely and get no view, even when
                    // they have a company id.
                    if (TextUtils.isEmpty(sponsor.getCname())) {
                        continue;
                    }
                    // Sponsor views are built in code, so their wrap-content size, 14dp text and
                    // colour are set here rather than taken from a layout file.
                    TextView sponsorView = new TextView(itemView.getContext());
                    ViewGroup.LayoutParams params =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    sponsorView.setLayoutParams(params);
                    sponsorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    sponsorView.setTextColor(CommonUtils.getColor(R.color.color_576b95));
                    sponsorView.setText(sponsor.getCname().trim());
                    // A sponsor with a company id opens that company's detail page. Without an id,
                    // the tap runs a company-type search on the trimmed name.
                    if (!TextUtils.isEmpty(sponsor.getCid())) {
                        sponsorView.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                CompanyDetailActivity.start(v.getContext(), sponsor.getCid());
                            }
                        });
                    } else {
                        sponsorView.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                SearchActivity.startWithType(v.getContext(),
                                        sponsor.getCname().trim(), "company");
                            }
                        });
                    }

                    sponsorLayout.addView(sponsorView);
                }
            }
        }
    }
}
