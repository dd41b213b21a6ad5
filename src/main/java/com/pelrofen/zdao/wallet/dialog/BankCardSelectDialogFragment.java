/*
 * Shows a bottom sheet listing the user's bank cards so one can be picked for recharge or
 * withdrawal. newInstance packs the card list, the mode and the checked index into the fragment
 * arguments, and it sets the selection listener directly on the instance. onCreateView reads the
 * arguments back, and initList builds a RecyclerView whose inner adapter and view holders share
 * the fragment's type, currentIndex and onSelectListener. A row tap records its position in
 * currentIndex, reports it through onSelectListener and dismisses the sheet. onStart pins the
 * dialog window to the bottom of the screen at full width.
 */
package com.pelrofen.zdao.wallet.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;
import com.pelrofen.zdao.util.CommonUtil;

import java.io.IOException;
import java.util.Objects;

public class BankCardSelectDialogFragment extends androidx.fragment.app.DialogFragment {

    private RecyclerView recyclerView;
    private BankCardAdapter adapter;
    /**
     * Height cap for the card list, converted once from 240 dp to pixels; it is applied only when
     * there are more than four rows, and longer lists scroll inside it.
     */
    private int maxListHeight = CommonUtil.dp2px(240.0F);
    /**
     * Position of the row drawn checked; it is filled from the arguments and overwritten when a
     * row is tapped.
     */
    private int currentIndex;
    /**
     * Mode for titles and row text: 1 uses the recharge strings and 2 the withdrawal strings,
     * while any other value leaves the layout's own texts in place.
     */
    private int type = 0;
    public ResultCallback2<Integer> onSelectListener;

    /**
     * Joins the bank's short name and the last four characters of the account number with nothing
     * between them, so short name "Bank" and account "12345678" give "Bank5678".
     */
    public static String formatShortBankCardName(GetBankCardList.Data.Bank bean) {
        return bean.getSimpleBankName() + bean.getAccNo().substring(bean.getAccNo().length() - 4);
    }

    /**
     * Same as formatShortBankCardName, but the last four characters go in full-width parentheses:
     * "Bank" and "12345678" give "Bank（5678）".
     */
    public static String formatBankCardName(GetBankCardList.Data.Bank bean) {
        return bean.getSimpleBankName() + "（" + bean.getAccNo().substring(bean.getAccNo().length() - 4) + "）";
    }

    public static BankCardSelectDialogFragment newInstance(GetBankCardList.Data items,
                                                           int type,
                                                           int currentIndex,
                                                           ResultCallback2<Integer> onSelectListener) {
        BankCardSelectDialogFragment fragment = new BankCardSelectDialogFragment();
        Bundle args = new Bundle();
        // Only the card list, the type and the index travel through the arguments; the listener is
        // stored on the instance rather than in the Bundle.
        args.putSerializable("key_items", items);
        args.putInt("key_type", type);
        args.putInt("key_current", currentIndex);
        fragment.setArguments(args);
        fragment.setOnSelectListener(onSelectListener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be dropped before the dialog gets its content view, and
        // DialogFragment sets that view only after onCreateView returns, so the call sits here.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_bottom_bank_card, container, false);
        Bundle args = getArguments();
        // Without arguments the view is returned bare: no adapter is set and recyclerView stays
        // null.
        if (args != null) {
            GetBankCardList.Data items = (GetBankCardList.Data) getArguments().getSerializable("key_items");
            type = getArguments().getInt("key_type");
            currentIndex = getArguments().getInt("key_current");
            initList(view, items);
        }
        return view;
    }

    /**
     * Sets the title for the mode, sizes the list and attaches a fresh adapter; a null items
     * object gives an empty list because the adapter then reports zero rows.
     */
    public void initList(View view, GetBankCardList.Data items) {
        if (type == 1) {
            ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.wallet_recharge_choose_card);
        } else if (type == 2) {
            ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.wallet_withdraw_choose_card);
        }
        recyclerView = view.findViewById(R.id.rv_container);
        // Five or more rows get the fixed 240 dp height, and four or fewer let the list wrap its
        // rows.
        if (items != null && items.getList().size() > 4) {
            recyclerView.getLayoutParams().height = maxListHeight;
        } else {
            recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BankCardAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    public void setOnSelectListener(ResultCallback2<Integer> onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The window exists once the dialog has started, so its layout is set here: a white
        // background, anchored to the bottom edge, full screen width and only as tall as its
        // content.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_white)));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = width;
            layoutParams.height = height;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Serves the cards of one GetBankCardList.Data and chooses, for each position, between a card
     * row and an add-new-card row.
     */
    private class BankCardAdapter extends RecyclerView.Adapter<BankCardViewHolder> {

        private GetBankCardList.Data data;

        public BankCardAdapter(GetBankCardList.Data data) {
            this.data = data;
        }

        @NonNull
        @Override
        public BankCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_bank_card, parent, false);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_new_bank_card, parent, false);
                    break;
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_bank_card, parent, false);
            }
            return new BankCardViewHolder(view, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // A row whose full bank name contains the fixed marker text becomes the add-new-card
            // entry (type 2); every other row is a card (type 1).
            if (CommonUtil.contains(data.getList().get(position).getFullBankName(), "添加新银行卡")) {
                return 2;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(@NonNull BankCardViewHolder holder, int position) {
            // The checked state is recomputed from currentIndex on every bind, so a recycled
            // holder does not keep another row's check mark.
            holder.bind(data.getList().get(position), position == currentIndex, position);
        }

        @Override
        public int getItemCount() {
            return data != null ? data.getList().size() : 0;
        }
    }

    /**
     * Holds the views of one row; which fields are filled depends on the view type given at
     * creation, and bind reads only the fields for that type.
     */
    private class BankCardViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAddNewCard;
        private TextView tvBankCard;
        private TextView tvDescription;
        private ImageView ivBankIcon;
        private CheckBox cbCheck;
        private LinearLayout llContainer;

        public BankCardViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                tvBankCard = itemView.findViewById(R.id.tv_bank_card);
                tvDescription = itemView.findViewById(R.id.tv_description);
                ivBankIcon = itemView.findViewById(R.id.iv_bank_icon);
                cbCheck = itemView.findViewById(R.id.cb_check);
                llContainer = itemView.findViewById(R.id.ll_container);
            } else if (viewType == 2) {
                tvAddNewCard = itemView.findViewById(R.id.tv_add_new_card);
                // Both layouts provide cb_check and ll_container, so these shared fields serve
                // either kind of row.
                cbCheck = itemView.findViewById(R.id.cb_check);
                llContainer = itemView.findViewById(R.id.ll_container);
            }
        }

        /**
         * Fills the row and installs a click listener that captures the position from this bind;
         * each rebind replaces the listener, so the reported position matches the row's current
         * place.
         */
        public void bind(GetBankCardList.Data.Bank bean, boolean isChecked, int position) {
            if (getItemViewType() == 1) {
                tvBankCard.setText(formatBankCardName(bean));
                // Recharge rows hide the description, while withdrawal rows show the card's
                // expected account time in it.
                if (type == 1) {
                    tvDescription.setVisibility(View.GONE);
                } else if (type == 2) {
                    tvDescription.setText(bean.getExpectedAccountTime());
                    tvDescription.setVisibility(View.VISIBLE);
                }
                // Icons come from the app's assets by bank id, so bank id 12 reads
                // "bank_icon/12_s.png"; a missing file throws IOException, which is only logged
                // and leaves the image as it was.
                String bankIconPath = "bank_icon/" + bean.getBankId() + "_s.png";
                try {
                    // getContext() here is the fragment's, so binding expects the fragment to be
                    // attached; requireNonNull throws otherwise.
                    Drawable bankIcon = Drawable.createFromStream(Objects.requireNonNull(getContext()).getAssets().open(bankIconPath), "src");
                    ivBankIcon.setImageDrawable(bankIcon);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cbCheck.setChecked(isChecked);
                llContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentIndex is updated before the callback so a reopened list reflects
                        // the choice. onSelectListener is null after recreation, so it is skipped then.
                        currentIndex = position;
                        if (onSelectListener != null) {
                            onSelectListener.onResult(position);
                        }
                        dismiss();
                    }
                });
            } else if (getItemViewType() == 2) {
                // The add-new-card row takes the mode's add-card text and, like any card row,
                // reports its own position when tapped.
                if (type == 1) {
                    tvAddNewCard.setText(R.string.wallet_add_new_card_recharge);
                } else if (type == 2) {
                    tvAddNewCard.setText(R.string.wallet_add_new_card_withdraw);
                }
                cbCheck.setChecked(isChecked);
                llContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentIndex = position;
                        if (onSelectListener != null) {
                            onSelectListener.onResult(position);
                        }
                        dismiss();
                    }
                });
            }
        }
    }

}
