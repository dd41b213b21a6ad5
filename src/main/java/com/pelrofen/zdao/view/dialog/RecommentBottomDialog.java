/*
 * Shows a bottom sheet that lists three share channels (WeChat, phone, SMS) in a RecyclerView and
 * reports the tapped channel through RecommendActionListener. onCreateView sets the window
 * animation, inflates the layout and calls initViews. initViews sets the title, fills phoneList
 * with the three labels and attaches PhoneAdapter. PhoneAdapter creates PhoneViewHolder rows,
 * whose bind method ties each row's click to a callback chosen by its position. Click handlers are
 * attached only when the listener is non-null at bind time, so setListener has to be called before
 * the rows are bound.
 */
package com.pelrofen.zdao.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommentBottomDialog extends DialogFragment {
    private RecyclerView recyclerView;
    /**
     * Row labels. Their order is the contract with PhoneViewHolder.bind, where index 0 means
     * WeChat, 1 means phone and 2 means SMS.
     */
    private List<String> phoneList = new ArrayList<>();

    private View cancelContainer;
    private RecommendActionListener listener;

    public RecommentBottomDialog() {
    }

    public void setListener(RecommendActionListener listener) {
        this.listener = listener;
    }

    public interface RecommendActionListener {
        void onWechatClick();

        void onPhoneClick();

        void onSmsClick();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is styled as a bottom sheet: transparent background, pinned to the bottom,
        // full screen width and a height taken from the content.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The animation style is set on the window before the dialog is shown, so its enter
        // transition uses that style.
        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation);
        View view = inflater.inflate(R.layout.dialog_phone_contact, container,
                false);
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        cancelContainer = view.findViewById(R.id.container_cancel);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(CommonUtils.getString(R.string.recommend_dialog_title));
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_contacts);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Clearing first keeps the list at exactly three entries if the view is recreated and
        // initViews runs again on the same instance.
        phoneList.clear();
        phoneList.add(CommonUtils.getString(R.string.recommend_dialog_wechat));
        phoneList.add(CommonUtils.getString(R.string.recommend_dialog_phone));
        phoneList.add(CommonUtils.getString(R.string.recommend_dialog_shortmessage));
        PhoneAdapter adapter = new PhoneAdapter(getActivity(), phoneList);
        recyclerView.setAdapter(adapter);
        // Only the cancel area closes the dialog here. Tapping a channel row fires its callback
        // but does not dismiss.
        cancelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * An inner class, so it holds the enclosing dialog. It keeps a reference to the list it was
     * given and reads it on every bind.
     */
    public class PhoneAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private Context context;
        private List<String> phones;

        public PhoneAdapter(Context context, List<String> phones) {
            this.phones = phones;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return inflateHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder returns a PhoneViewHolder for every view
            // type.
            bindHolder((RecommentBottomDialog.PhoneViewHolder) viewHolder, i);
        }

        @Override
        public int getItemCount() {
            return phones == null ? 0 : phones.size();
        }

        public PhoneViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View rootView = inflater.inflate(R.layout.item_phone, parent, false);
            return new PhoneViewHolder(rootView);
        }

        public void bindHolder(PhoneViewHolder holder, int position) {
            // Guards against an empty or null list and an out-of-range position. With three
            // labels, position 3 or higher returns without binding anything.
            if (CommonUtils.isEmpty(phones) || position > phones.size() - 1) {
                return;
            }
            String phone = phones.get(position);
            holder.bind(phone, position);
        }
    }

    public class PhoneViewHolder extends RecyclerView.ViewHolder {
        private TextView phoneText;

        public PhoneViewHolder(View itemView) {
            super(itemView);

            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
        }

        public void bind(final String phone, final int position) {
            if (phone == null) {
                return;
            }
            if (!TextUtils.isEmpty(phone)) {
                phoneText.setText(phone);
            }
            // With no listener at bind time, the row gets no click handler at all. A row bound
            // earlier keeps that state until it is bound again.
            if (null == listener) {
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions outside 0 to 2 fall through without any callback.
                    if (position == 0) {
                        listener.onWechatClick();
                    } else if (position == 1) {
                        listener.onPhoneClick();
                    } else if (position == 2) {
                        listener.onSmsClick();
                    }
                }
            });
        }
    }
}
