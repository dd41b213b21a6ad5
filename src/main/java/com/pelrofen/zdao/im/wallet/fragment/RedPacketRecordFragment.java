/*
 * Shows one year of red packet records, received or sent according to the type argument, as a
 * paged list under a header with the user's avatar, name, record count and total amount.
 * onViewCreated builds the adapter and the header, then loadRecords requests the page that starts
 * at offset for the chosen year. showRecords either replaces the list and header totals (offset 0)
 * or appends to the list (offset above 0). Scrolling to the end sets offset to the number of rows
 * shown, and picking a year resets offset to 0 and reloads. The fields year, type and offset are
 * the query state that every request reads.
 */
package com.pelrofen.zdao.im.wallet.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.im.msgdetail.view.ClickableSpanHelper;
import com.pelrofen.zdao.im.wallet.adapter.RedPacketRecordAdapter;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.socket.channel.entity.msg.RedPacketItem;
import com.pelrofen.zdao.socket.channel.entity.msg.RedPacketRecordEntity;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.ChatRequest;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.util.WrapLinearLayoutManager;
import com.pelrofen.zdao.view.picker.date.DatePickerDialog;
import com.pelrofen.zdao.view.picker.date.MonthSelectListener;
import com.pelrofen.zdao.wallet.balance.WalletBalanceActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RedPacketRecordFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener,
        View.OnClickListener {
    /**
     * 1 means received records and any other value means sent; it is read from the arguments in
     * onCreate and passed to both the adapter and the request.
     */
    private int type;

    private RecyclerView recyclerView;
    private RedPacketRecordAdapter adapter;
    /**
     * Index of the first record to request; 0 means a fresh first page whose response replaces the
     * list.
     */
    private int offset = 0;
    private View headerView;
    private RoundRectImageView logoView;
    private TextView nameView;
    private TextView countView;
    private TextView amountView;
    private IconFontTextView filterIcon;
    private TextView dateView;
    private TextView returnTipView;
    /**
     * Year whose records are requested; it starts at the current year and changes only through the
     * picker.
     */
    private int year;

    /**
     * For a first page, a null or empty result clears the list, ends load-more and shows a count
     * of 0 with "0.00". A non-empty first page sets the header from the record's size and total
     * amount and turns load-more off when the rows don't fill the screen. For a later page, an
     * empty result ends load-more and a non-empty one is appended.
     */
    private void showRecords(RedPacketRecordEntity.RedPacketRecord record, boolean isLoadMore) {
        List<RedPacketItem> itemList = (record == null ? null : record.getList());
        if (CommonUtils.isEmptyList(itemList)) {
            if (!isLoadMore) {
                adapter.loadMoreEnd();
                adapter.setNewData(null);
                showAmount(0, "0.00");
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            if (!isLoadMore) {
                String amount = record.getTotalAmount();
                showAmount(record.getSize(), amount);
                adapter.setNewData(itemList);
                adapter.disableLoadMoreIfNotFullPage(recyclerView);
            } else {
                adapter.addData(itemList);
            }
            // Marks the current load as finished so the adapter can ask for the next page.
            adapter.loadMoreComplete();
        }
    }

    private int currentYear() {
        // Reads the year from the device clock through a China-locale calendar.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.YEAR);
    }

    private View createHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_red_packet_record_head, null);
        dateView = headerView.findViewById(R.id.tv_date);
        logoView = headerView.findViewById(R.id.iv_logo);
        nameView = headerView.findViewById(R.id.tv_name);
        countView = headerView.findViewById(R.id.tv_count);
        amountView = headerView.findViewById(R.id.tv_amount);
        filterIcon = headerView.findViewById(R.id.icon_filter);
        filterIcon.setOnClickListener(RedPacketRecordFragment.this);
        // The header starts on the current year as a bare number, while the picker later writes
        // the year through the record_year_gap format.
        dateView.setText(currentYear()+"");
        returnTipView = headerView.findViewById(R.id.tv_return_tip);
        String avatar = AccountManager2.getInstance().getAvatar2();
        String name = AccountManager2.getInstance().getName2();
        nameView.setText(AccountManager2.getInstance().getName2());
        if (CommonUtils.isEmpty(avatar) && !CommonUtils.isEmpty(name)) {
            logoView.setTextAvatar(name.substring(0, 1), name);
        } else {
            ImageLoader.loadImageOriginal(getActivity(), AccountManager2.getInstance().getAvatar2(),
                    R.drawable.img_default_avatar_75, logoView);
        }
        String tip = CommonUtils.getString(R.string.red_envelope_autoin_tip);
        // The auto-return tip is shown only for received records.
        returnTipView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);

        // The clickable part starts at the last occurrence of the wallet balance text in the tip,
        // and tapping it opens the wallet balance screen.
        int start = tip.lastIndexOf(CommonUtils.getString(R.string.wallet_balance));
        new ClickableSpanHelper().setClickableSpan(returnTipView, tip, start, 2,
                R.color.color_576b95, () -> WalletBalanceActivity.start(getActivity()));
        return headerView;
    }

    private void loadRecords() {
        // onSuccess treats any offset above 0 as a load-more page, reading offset at the time the
        // response arrives; only the success path is handled here.
        ChatRequest.getRedPacketRecords(String.valueOf(year), type, offset).enqueue(new ApiCallbackImpl<RedPacketRecordEntity>() {
            @Override
            public void onSuccess(RedPacketRecordEntity entity) {
                super.onSuccess(entity);
                RedPacketRecordEntity.RedPacketRecord recordEntity = entity.getData();
                showRecords(recordEntity, offset > 0);
            }
        });
    }

    /**
     * The type must be passed in here, because onCreate reads it back from the arguments bundle
     * under "type".
     */
    public static RedPacketRecordFragment newInstance(int type) {
        Bundle arg = new Bundle();
        arg.putInt("type", type);
        RedPacketRecordFragment fragment = new RedPacketRecordFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    private void showAmount(int count, String amount) {
        amountView.setText(amount);
        // The count string is chosen by type (in for 1, out otherwise) and parsed as HTML, so it
        // may carry markup; createHeaderView must have run first, since this writes into header
        // views.
        String countText = (type == 1 ? CommonUtils.getString(R.string.red_packet_in_amount, count) :
                CommonUtils.getString(R.string.red_packet_out_amount, count));
        countView.setText(Html.fromHtml(countText));
    }

    private void showYearPicker() {
        // Year-only picker limited to 2006 through the current year; the month and clear flag it
        // reports are ignored.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new MonthSelectListener() {
            @Override
            public void onMonthSelected(boolean isClear, int year, int month) {
                // The listener's year parameter shadows the field, hence the qualified assignment.
                RedPacketRecordFragment.this.year = year;
                dateView.setText(CommonUtils.getString(R.string.record_year_gap, year));
                // another year is loaded from its first page
                offset = 0;
                loadRecords();
            }
        });
        datePickerDialog.setMaxYear(currentYear());
        datePickerDialog.setMinYear(2006);
        datePickerDialog.setShowYear(true);
        datePickerDialog.setShowMonth(false);
        datePickerDialog.getDialog().show(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Only the header's filter icon is routed here.
        switch (v.getId()) {
            case R.id.icon_filter:
                showYearPicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Fails if the fragment was built without arguments; newInstance sets them.
        type = arg.getInt("type");
        year = currentYear();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_single_list, null);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page starts after the rows already shown, so with 20 rows loaded offset becomes
        // 20; an empty list restarts from 0.
        offset = CommonUtils.isEmptyList(adapter.getData()) ? 0 : adapter.getData().size();
        loadRecords();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The header must exist before loadRecords, because showRecords writes the header's count
        // and amount views.
        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new RedPacketRecordAdapter(R.layout.item_record_detail, type);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setHeaderView(createHeaderView());
        // Keeps the header visible above the empty view when there are no records.
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(R.layout.layout_red_packet_record_empty);
        adapter.setOnLoadMoreListener(this);
        loadRecords();
    }
}
