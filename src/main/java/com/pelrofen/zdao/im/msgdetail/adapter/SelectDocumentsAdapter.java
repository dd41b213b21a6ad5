/*
 * Lists documents for selection. Each row shows the name, upload time, formatted size and a
 * file-type icon. Rows of item type 1 show a check mark drawn from the document's checked flag,
 * and rows of type 2 hide it; both types use the same layout.
 */
package com.pelrofen.zdao.im.msgdetail.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.file.util.FileIconUtils;
import com.pelrofen.zdao.im.file.util.FileUtils2;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.TimeUtil;
import com.pelrofen.zdao.view.IconFontTextView;

import java.util.List;

public class SelectDocumentsAdapter extends BaseMultiItemQuickAdapter<SelectDocumentsAdapter.DocumentItem, BaseViewHolder> {
    public SelectDocumentsAdapter(List<DocumentItem> data, int checkedSum) {
        super(data);
        addItemType(1, R.layout.item_select_document);
        addItemType(2, R.layout.item_select_document);
    }

    @Override
    protected void convert(BaseViewHolder helper, DocumentItem item) {
        // data must be a DocumentsEntity.Document or null, since any other object fails the cast.
        // Only type 1 gets a check mark.
        bindDocument(helper, (DocumentsEntity.Document) item.data, item.itemType == 1);
    }

    private void bindDocument(BaseViewHolder helper, DocumentsEntity.Document item, boolean showCheck) {
        // A null document returns before any view is touched.
        if (item == null) {
            return;
        }

        helper.setText(R.id.tv_file_name, item.getFileName());
        helper.setText(R.id.tv_time, TimeUtil.formatDateTime(item.getUploadTime(), true));
        helper.setText(R.id.tv_size, FileUtils2.formatFileSize(item.getFileLen()));
        // The file-type icon is chosen from the file name, so it is set only when a name exists.
        if (!TextUtils.isEmpty(item.getFileName())) {
            ImageView fileLayoutImg = helper.getView(R.id.icon);
            fileLayoutImg.setImageResource(FileIconUtils.getIconByName(item.getFileName()));
        }

        IconFontTextView icon = helper.getView(R.id.icon_checkbox);
        // A checked row shows the filled circle glyph in color_0077FF, and an unchecked row shows
        // the outlined glyph in color_CCCCCC. Type 2 rows use GONE, so the mark takes no space.
        if (showCheck) {
            icon.setVisibility(View.VISIBLE);
            if (item.isChecked()) {
                icon.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                icon.setText(R.string.icon_font_checkcircle);
            } else {
                icon.setTextColor(CommonUtils.getColor(R.color.color_CCCCCC));
                icon.setText(R.string.icon_font_checkcircle_nf);
            }
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs a row type with its payload. BaseMultiItemQuickAdapter reads itemType through
     * getItemType to pick the layout registered in the constructor.
     */
    public static class DocumentItem implements MultiItemEntity {
        public int itemType;

        public Object data;

        public DocumentItem(int itemType, Object data) {
            this.itemType = itemType;
            this.data = data;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
