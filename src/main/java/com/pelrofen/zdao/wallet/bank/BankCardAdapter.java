/*
 * Binds a list that mixes saved bank cards (item type 0) and an "add new" entry (item type 1) to
 * two row layouts. Each card row shows the simple bank name and a masked account number. It loads
 * an icon from assets by bank id, and looks that id up in an asset JSON colour table to choose the
 * row background. When no icon or colour is found, the default icon or colour is used and the
 * bank's id is overwritten. Unbind clicks are registered as child clicks for the adapter's
 * listener.
 */
package com.pelrofen.zdao.wallet.bank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class BankCardAdapter extends BaseMultiItemQuickAdapter<BankCardItem, BaseViewHolder> {

    private Context context;

    public BankCardAdapter(List<BankCardItem> data, Context context) {
        super(data);
        this.context = context;
        // Item type 0 maps to the card row layout and type 1 to the add-new layout; convert
        // dispatches on the same values.
        addItemType(0, R.layout.item_bank_list);
        addItemType(1, R.layout.item_bank_add_new);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankCardItem item) {
        if (item.getItemType() == 0) {
            convertBankCard(helper, item);
        } else if (item.getItemType() == 1) {
            convertAddNew(helper);
        }
    }

    /**
     * The add-new row has nothing to bind.
     */
    private void convertAddNew(BaseViewHolder helper) {
    }

    private void convertBankCard(BaseViewHolder helper, BankCardItem item) {
        GetBankCardList.Data.Bank bank = item.bank;
        if (bank != null) {
            String simpName = bank.getSimpleBankName();
            helper.setText(R.id.tv_bank_name, simpName);
            // 只显示卡号后4位，其余用*代替
            int hsize = bank.getAccNo().length() - 4;
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < hsize; i++) {
                buffer.append("*");
            }
            String lastNum = bank.getAccNo().substring(bank.getAccNo().length() - 4);
            buffer.append(lastNum);
            String cardnum = buffer.toString().replaceAll("(.{4})", "$1  ");

            helper.setText(R.id.tv_bank_num, cardnum);

            String assetPath = "bank_icon/" + bank.getBankId() + "_s.png";
            ImageView imageView = helper.getView(R.id.item_avatar);
            if (imageView != null) {
                try {
                    Drawable drawable = Drawable.createFromStream(context.getAssets().open(assetPath), "src");
                    imageView.setImageDrawable(drawable);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    imageView.setImageDrawable(CommonUtils.getDrawableRes(R.drawable.ic_bank_default));
                    bank.setBankId("00000000");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The colour table is read and parsed again for every card row that is bound.
            String assetData = FileUtil.readAssetText("bank_icon/bank_color.json");
            BankColorData colorData = GsonUtil.getGson().fromJson(assetData, BankColorData.class);
            boolean backgroundColorMatched = false;
            for (BankColorData.Data data : colorData.data) {
                if (data.bankId.equals(bank.getBankId())) {
                    helper.setBackgroundColor(R.id.rl_container, data.getColorInt());
                    backgroundColorMatched = true;
                    break;
                }
            }
            // 没有对应的银行颜色时使用默认样式
            if (!backgroundColorMatched) {
                // The id is overwritten here as well, and the default colour is used.
                bank.setBankId("00000000");
                helper.setBackgroundColor(R.id.rl_container, CommonUtils.getColorRes(R.color.color_576b95));
            }
        }
        helper.addOnClickListener(R.id.tv_unbind);
    }

    /**
     * Gson model of bank_color.json: a list of bank_id and bank_color pairs.
     */
    public static class BankColorData implements Serializable {
        @SerializedName("data")
        public List<Data> data;

        public static class Data implements Serializable {
            @SerializedName("bank_id")
            public String bankId;

            @SerializedName("bank_color")
            public String bankColor;

            /**
             * A null colour string returns the fixed fallback value; a non-null string must be in
             * a form Color.parseColor accepts, such as "#RRGGBB", or parseColor throws
             * IllegalArgumentException.
             */
            public int getColorInt() {
                if (bankColor != null) {
                    return Color.parseColor(bankColor);
                } else {
                    return 22447;
                }
            }
        }
    }
}
