/*
 * Shows a sheet anchored to the bottom of the screen that lists bank cards and an add-card row,
 * and reports the tapped row's position to a callback before closing. newInstance puts the card
 * data, a mode and the preselected position into the arguments. onCreateView reads them back into
 * fields, and setupViews sets the title and the list. The adapter gives each item a row type: an
 * item whose full bank name equals the fixed add-card label gets type 2, and every other item gets
 * type 1. The holder reads the dialog's mode field to choose each row's texts.
 */
package com.pelrofen.zdao.wallet.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BooleanCallback;
import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.IOException;
import java.util.Objects;

public class BottomBankCardDialog extends DialogFragment {

    /**
     * Public, and also assigned by setSelectListener. It may be null; a tap then only records the
     * index and dismisses.
     */
    public BooleanCallback<Integer> selectListener;


    private RecyclerView recyclerView;

    /**
     * Height cap in pixels. It is applied only when the list has more than four entries, so a
     * longer list scrolls inside 240dp.
     */
    private int maxListHeight = CommonUtils.dp2px(240.0F);
    /**
     * Stays 0 until onCreateView reads it. Value 1 picks the recharge texts and 2 the withdraw
     * texts; any other value keeps the layout's default title and description visibility.
     */
    private int type = 0;

    private CardListAdapter cardAdapter;

    /**
     * Appends the last four characters of the account number in full-width parentheses, so an
     * account ending 1234 gives the short name followed by （1234）. The account number needs at
     * least four characters, or substring throws.
     */
    public static String formatBankName(GetBankCardList.Data.Bank item) {
        return item.getSimpleBankName() + "（" + item.getAccNo()
                .substring(item.getAccNo().length() - 4) + "）";
    }

    /**
     * Same as formatBankName but without the parentheses, so the four digits follow the name
     * directly.
     */
    public static String formatShortBankName(GetBankCardList.Data.Bank item) {
        return item.getSimpleBankName() + item.getAccNo()
                .substring(item.getAccNo().length() - 4);
    }

    /**
     * The listener is kept in a field, not in the bundle, so it is lost if the system recreates
     * the fragment. The items, mode and index survive because they are in the arguments.
     */
    public static BottomBankCardDialog newInstance(GetBankCardList.Data items, int type,
            int currentIndex,
            @Nullable BooleanCallback<Integer> listener) {
        BottomBankCardDialog dialog = new BottomBankCardDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_items", items);
        bundle.putInt("key_type", type);
        bundle.putInt("key_current", currentIndex);
        dialog.setArguments(bundle);
        dialog.setSelectListener(listener);
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();

        // If the dialog has no window, the default dialog placement and background are kept.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        Drawable mDrawable = new ColorDrawable(
                getResources().getColor(R.color.color_white));

        window.setBackgroundDrawable(mDrawable);
        WindowManager.LayoutParams p = window.getAttributes();
        // Anchors the sheet to the bottom edge at full width, with its height following the
        // content.
        p.gravity = Gravity.BOTTOM;

        p.width = WindowManager.LayoutParams.MATCH_PARENT;

        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(p);
    }

    /**
     * Position of the checked row. A tap updates it before the callback runs.
     */
    private int currentIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Has to run before the dialog's content is set, which DialogFragment does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_bottom_bank_card, container, false);
        // Without arguments, no adapter is attached and the list stays empty.
        if (getArguments() != null) {
            GetBankCardList.Data items = (GetBankCardList.Data) getArguments()
                    .getSerializable("key_items");

            this.type = getArguments().getInt("key_type");
            this.currentIndex = getArguments().getInt("key_current");
            setupViews(view, items);
        }
        return view;
    }

    public void setupViews(View view, GetBankCardList.Data items) {

        if (type == 1) {
            TextView textView = view.findViewById(R.id.tv_dialog_title);
            textView.setText(R.string.wallet_recharge_choose_card);
        } else if (type == 2) {
            TextView textView = view.findViewById(R.id.tv_dialog_title);
            textView.setText(R.string.wallet_withdraw_choose_card);
        }

        this.recyclerView = view.findViewById(R.id.rv_container);
        // More than four entries fix the list at maxListHeight, and four or fewer let it wrap.
        // Null items also wrap, and the adapter then reports zero rows.
        if (items != null && items.getList().size() > 4) {
            recyclerView.getLayoutParams().height = maxListHeight;
        } else {
            recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.cardAdapter = new CardListAdapter(items);
        this.recyclerView.setAdapter(cardAdapter);

    }

    /**
     * The constructor's type parameter is the view type, and it shadows the dialog's mode field
     * only inside the constructor. Type 1 rows look up the name, description, icon, checkbox and
     * container; type 2 rows look up the add-card label, checkbox and container.
     */
    private class CardViewHolder extends RecyclerView.ViewHolder {

        private TextView bankNameView;
        private TextView descriptionView;
        private ImageView iconView;
        private CheckBox checkBox;
        private LinearLayout container;
        private TextView addCardView;


        public CardViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 1) {
                bankNameView = itemView.findViewById(R.id.tv_bank_card);
                descriptionView = itemView.findViewById(R.id.tv_description);
                iconView = itemView.findViewById(R.id.iv_bank_icon);
                checkBox = itemView.findViewById(R.id.cb_check);
                container = itemView.findViewById(R.id.ll_container);
            } else if (type == 2) {
                addCardView = itemView.findViewById(R.id.tv_add_new_card);
                checkBox = itemView.findViewById(R.id.cb_check);
                container = itemView.findViewById(R.id.ll_container);
            }
        }

        public void bind(GetBankCardList.Data.Bank item, boolean checked, int index) {
            // Branches on the row's view type. The inner checks on type read the dialog's mode,
            // not the view type.
            if (getItemViewType() == 1) {
                bankNameView.setText(formatBankName(item));
                if (type == 1) {
                    descriptionView.setVisibility(View.GONE);
                } else if (type == 2) {
                    descriptionView.setText(item.getExpectedAccountTime());
                    descriptionView.setVisibility(View.VISIBLE);
                }
                // Builds the asset path from the bank id, so id 7 gives bank_icon/7_s.png. If the
                // file is missing, the exception is caught and the icon view is left unchanged.
                String iconPath = "bank_icon/" + item.getBankId() + "_s.png";
                try {
                    // requireNonNull throws if the fragment is no longer attached to a context.
                    Drawable drawable = Drawable.createFromStream(
                            Objects.requireNonNull(getContext()).getAssets().open(iconPath), "src");
                    iconView.setImageDrawable(drawable);
                } catch (IOException e) {
                    e.printStackTrace();

                }

                checkBox.setChecked(checked);

                // Recording the index before the callback keeps currentIndex in step with the
                // selection. The dialog closes whether or not a listener is set.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentIndex = index;
                        if (selectListener != null) {
                            selectListener.onResult(index);
                        }
                        dismiss();
                    }
                });
            } else if (getItemViewType() == 2) {
                // The add-card label follows the mode; for other modes the layout's text stays.
                if (type == 1) {
                    addCardView.setText(R.string.wallet_add_new_card_recharge);
                } else if (type == 2) {
                    addCardView.setText(R.string.wallet_add_new_card_withdraw);
                }
                checkBox.setChecked(checked);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentIndex = index;
                        if (selectListener != null) {
                            selectListener.onResult(index);
                        }
                        dismiss();
                    }
                });
            }

        }
    }

    /**
     * Keeps the items object from the arguments, and every count, type and bind call reads its
     * list directly.
     */
    private class CardListAdapter extends RecyclerView.Adapter {

        private GetBankCardList.Data bankData;

        public CardListAdapter(
                GetBankCardList.Data items) {
            bankData = items;
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((CardViewHolder) holder, position);
        }

        @NonNull
        public CardViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // An unknown view type falls back to the card-row layout.
            switch (viewType) {
                case 1:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_dialog_bank_card, parent, false);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_add_new_bank_card, parent, false);
                    break;
                default:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_dialog_bank_card, parent, false);
                    break;
            }
            return new CardViewHolder(view, viewType);

        }

        public void bindItem(@NonNull CardViewHolder holder, int position) {
            // Only the row whose position equals currentIndex is checked, so an out-of-range index
            // checks none.
            holder.bind(bankData.getList().get(position), position
                    == currentIndex, position);
        }

        @Override
        public int getItemCount() {
            // Null data yields zero rows, so getItemViewType and bindItem are never called with
            // null data.
            return bankData != null ? bankData.getList().size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // An entry whose full bank name matches the fixed add-card label becomes a type 2 row,
            // and every other entry is a card row.
            if (CommonUtils.isEqual(bankData.getList().get(position).getFullBankName(),
                    "添加新银行卡")) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    public void setSelectListener(BooleanCallback<Integer> listener) {
        selectListener = listener;
    }


}
