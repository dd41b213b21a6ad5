/*
 * Binds each JSON log string to a row the same way LogAdapter does, parsing it with Gson into an
 * EntryData on every bind. The difference is that the data field shows at most the first 15
 * characters of d, while a tap still toasts the full text.
 */
package com.pelrofen.zdao.activity.debug;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.util.CommonUtil;

public class LogShowAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Gson gson;

    public LogShowAdapter() {
        super(R.layout.item_log, null);
        gson = GsonUtil.getGson();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        EntryData data = gson.fromJson(item, EntryData.class);
        String type = data.getType();
        if (TextUtils.isEmpty(type) || type.length() == 0) {
            helper.setText(R.id.tv_type, type);
        } else {
            helper.setText(R.id.tv_type, type.substring(0, 1));
        }
        helper.setText(R.id.tv_pageId, data.getPi());
        // The trace id prefers ai. ti is used only when ai is null or empty, and if both are empty
        // the field is left empty.
        if (!TextUtils.isEmpty(data.getAi())) {
            helper.setText(R.id.tv_traceId, data.getAi());
        } else if (!TextUtils.isEmpty(data.getTi())) {
            helper.setText(R.id.tv_traceId, data.getTi());
        } else {
            helper.setText(R.id.tv_traceId, "");
        }
        Object value = data.getD();
        if (value == null) {
            helper.setText(R.id.tv_data, "");
        } else {
            String mark = value.toString();
            // Values are cut to the first 15 characters, so a 40-character value shows characters
            // 0 to 14; shorter values are shown whole.
            if (mark.length() > 15) {
                mark = mark.substring(0, 15);
            }
            helper.setText(R.id.tv_data, mark);
        }
        helper.getView(R.id.tv_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toasts the untruncated text, because the listener captures value, not mark.
                if (value != null) {
                    CommonUtil.showToast(value.toString());
                }
            }
        });
    }
}
