/*
 * Binds document rows in a RecyclerView through BaseMultiItemQuickAdapter. Each AdapterItem pairs
 * a view type with a payload that convert casts to DocumentsEntity.Document. A row highlights the
 * first keyword match in the file name and shows the time, size and file icon. It also shows a
 * share note whose wording depends on the item type. Delete and share taps, plus share-note taps
 * for view type 1, are reported through the library's child-click listeners.
 */
package com.pelrofen.zdao.me.digital.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.file.util.FileIconUtils;
import com.pelrofen.zdao.im.file.util.FileUtils2;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.TimeUtil;

import java.util.List;

public class DocumentsAdapter extends BaseMultiItemQuickAdapter<DocumentsAdapter.AdapterItem, BaseViewHolder> {

    /**
     * Registers the document layout for the view type equal to type, and only when type is 1 or 2.
     */
    public DocumentsAdapter(List<AdapterItem> data, int type) {
        super(data);
        if (type == 1 || type == 2) {
            addItemType(type, R.layout.item_digital_document);
        }
    }

    /**
     * type is the item's own itemType, handed over by convert.
     */
    private void convertDocument(BaseViewHolder helper, DocumentsEntity.Document document, int type) {
        if (document == null) {
            return;
        }
        String strKey = "";
        String strSrc = "";
        int index = -1;
        // The keyword is matched case-insensitively by lowercasing both strings. For example,
        // keyword "rep" in "Report.pdf" gives index 0, so the span from 0 to 3 colors "Rep".
        if (!TextUtils.isEmpty(document.getKeyWord())) {
            strKey = document.getKeyWord();
            strSrc = document.getFileName();
            if (!TextUtils.isEmpty(strKey)) {
                index = strSrc.toLowerCase().indexOf(strKey.toLowerCase());
            }
        }
        // With no keyword or no match the index stays -1, and the plain file name is shown.
        if (index > -1) {
            SpannableString spannableString = new SpannableString(strSrc);
            ForegroundColorSpan color = new ForegroundColorSpan(CommonUtil.getColor(R.color.color_FF_4B_31));
            spannableString.setSpan(color, index, index + strKey.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_file_name, spannableString);
        } else {
            helper.setText(R.id.tv_file_name, document.getFileName());
        }
        helper.setText(R.id.tv_time, TimeUtil.formatRelativeDate(document.getUploadTime(), true, true));
        helper.setText(R.id.tv_size, FileUtils2.formatFileSize(document.getFileLen()));
        document.getFileType();
        // The icon is chosen from the file name's extension, and only when a name is present.
        if (!TextUtils.isEmpty(document.getFileName())) {
            ((ImageView) helper.getView(R.id.icon)).setImageResource(FileIconUtils.getIconByName(document.getFileName()));
        }
        String[] names = document.getNameList();
        // The share note appears only when at least one name exists; otherwise the whole note is
        // hidden.
        if (names != null && names.length > 0) {
            helper.getView(R.id.view_share_note).setVisibility(View.VISIBLE);
            if (type == 1) {//type=1-我分享的；type=2-分享给我的
                // One name is shown alone with the trailing text hidden. Two or more show the
                // first two joined by "、" plus the share-count string. For example, names A, B, C
                // with count 3 show "A、B" followed by the count text.
                if (names.length == 1) {
                    helper.setText(R.id.tv_share_text, names[0]);
                    helper.getView(R.id.tv_share_text_end).setVisibility(View.GONE);
                } else if (names.length >= 2) {
                    helper.setText(R.id.tv_share_text, names[0] + "、" + names[1]);
                    helper.setText(R.id.tv_share_text_end, CommonUtil.getString(R.string.send_person_num, document.getShareCount()));
                    helper.getView(R.id.tv_share_text_end).setVisibility(View.VISIBLE);
                }
            } else {
                // For the other type the leading text is hidden, and the first name is followed by
                // the received-document text.
                helper.getView(R.id.tv_share_text_begin).setVisibility(View.GONE);
                helper.setText(R.id.tv_share_text, names[0]);
                helper.setText(R.id.tv_share_text_end, CommonUtil.getString(R.string.received_doc));
            }

        } else {
            helper.getView(R.id.view_share_note).setVisibility(View.GONE);
        }
        // Child click ids are registered on every bind. The share note becomes clickable, with its
        // arrow shown, only for view type 1.
        helper.addOnClickListener(R.id.tv_delete).addOnClickListener(R.id.tv_share);
        if (helper.getItemViewType() == 1) {
            helper.addOnClickListener(R.id.view_share_note);
            helper.getView(R.id.iv_share_arrow).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_share_arrow).setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AdapterItem folderItem) {
        // data must hold a DocumentsEntity.Document or null; convertDocument skips null.
        convertDocument(helper, (DocumentsEntity.Document) folderItem.data, folderItem.itemType);
    }

    /**
     * A list entry pairing a view type with an untyped payload. getItemType lets the base adapter
     * pick the layout registered in the constructor.
     */
    public static class AdapterItem implements MultiItemEntity {

        public int itemType;

        public Object data;

        public AdapterItem(int type, Object item) {
            itemType = type;
            data = item;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

}
