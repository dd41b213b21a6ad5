/*
 * Renders one local phone contact found by the contacts search and opens an invite dialog when the
 * row is tapped. bindData takes a ContactPeopleEntity out of a SearchParam, builds a text avatar
 * from the name, and highlights the name, falling back to the phone number when the name is empty.
 * It then fills in up to nine tags. onClick uses the contact set by bindData together with the
 * fragment and position stored by bindItem, so bindItem must run before a tap.
 */
package com.pelrofen.zdao.search.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.home.supercontact.adapter.MainContactAdapter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.dialog.InviteContactDialog;

public class SuperContactSearchPeopleLocalHolder extends BaseSearchHolder implements View.OnClickListener {
    private RoundRectImageView avatarView;
    private TextView nameView;
    private View rootView;
    private LinearLayout tagLayout;
    private FlowLayout labelLayout;
    private ContactPeopleEntity contact;
    /**
     * Adapter position stored by bindItem and passed on to the invite dialog.
     */
    private int position;

    public SuperContactSearchPeopleLocalHolder(View view, Context ct) {
        super(view, ct);
        avatarView = view.findViewById(R.id.icon_avatar);
        nameView = view.findViewById(R.id.tv_name);
        rootView = view.findViewById(R.id.root_view);
        tagLayout = view.findViewById(R.id.tag_layout);
        labelLayout = view.findViewById(R.id.item_label);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The dialog receives the contact, its phone, name, avatar and invite status, this
        // position and a source label, and is shown with the stored fragment's manager.
        if (view.getId() == R.id.root_view) {
            InviteContactDialog.newInstance(contact,
                    contact.getPhone(),
                    contact.getName(),
                    contact.getAvatar(),
                    contact.getInviteStatus(),
                    position,
                    "SuperContactPersonSearchFragment")
                    .show(fragment.getFragmentManager(), "222113");
        }
    }

    /**
     * Input that is not a SearchParam changes nothing. Data of another type keeps the previous
     * contact and rebinds it.
     */
    public void bindData(Object item) {
        if (item == null || !(item instanceof SearchParam)) return;

        searchItem = (SearchParam) item;
        Object data = searchItem.getData();
        if (data != null && data instanceof ContactPeopleEntity) {
            this.contact = (ContactPeopleEntity) data;
        }
        if (contact == null) {
            return;
        }


        // The text avatar uses the first character of the name; for example, "Ann" gives "A". An
        // empty or null name passes an empty string instead.
        if (!TextUtils.isEmpty(contact.getName())) {
            avatarView.setImageUrl(contact.getName().substring(0, 1), contact.getName());
        } else {
            avatarView.setImageUrl("", contact.getName());
        }

        // The name first goes through formatHighlight and Html.fromHtml. If the contact has a
        // highlight word, toString drops those spans and highlightKeywords builds the result again
        // from the plain text.
        CharSequence charSequence = null;
        if (!TextUtils.isEmpty(contact.getName())) {
            charSequence = Html.fromHtml(formatHighlight(contact.getName(),
                    CommonUtils.getColor(R.color.color_FF7700)));
        } else {
            charSequence = contact.getName();
        }

        if (!TextUtils.isEmpty(contact.getHighLightWord()) && !TextUtils.isEmpty(charSequence)) {
            charSequence = MainContactAdapter.highlightKeywords(avatarView.getContext(),
                    charSequence.toString(),
                    new String[]{contact.getHighLightWord()});
        }
        // Falls back from the highlighted name to the phone number, and then to empty text so a
        // recycled row does not keep an old name.
        if (!TextUtils.isEmpty(charSequence)) {
            nameView.setText(charSequence);
        } else if (!TextUtils.isEmpty(contact.getPhone())) {
            nameView.setText(contact.getPhone());
        } else {
            nameView.setText("");
        }

        // The tag area is shown when either array is non-null, even an empty one. In that case
        // addTags hides labelLayout for empty arrays, while tagLayout stays visible.
        if (contact.getTags() != null || contact.getCustomTags() != null) {
            tagLayout.setVisibility(View.VISIBLE);
            addTags(labelLayout, contact.getTags(), contact.getCustomTags());
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Custom tags are added before regular tags, and both share one counter capped at max, which
     * is 9. For example, 7 custom and 5 regular tags give all 7 custom tags plus the first 2
     * regular ones. Blank entries are skipped and do not count. Views are inflated anew after
     * removeAllViews, with no pooling.
     */
    private void addTags(FlowLayout layout, String[] tags, String[] customTags) {
        if (tags == null && customTags == null) {
            return;
        }
        if ((tags != null && tags.length > 0) || (customTags != null && customTags.length > 0)) {
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
        } else {
            layout.setVisibility(View.GONE);
            return;
        }
        int max = 9;
        int count = 0;
        if (customTags != null) {
            for (String customTag : customTags) {
                if (TextUtils.isEmpty(customTag)) continue;
                if (count >= max) break;
                View infoTagView = LayoutInflater.from(context).inflate(R.layout.super_contact_view_info_tag, null);
                TextView tagView = infoTagView.findViewById(R.id.tv_info_tag);
                tagView.setMaxLines(1);
                tagView.setText(customTag);
                layout.addView(infoTagView);
                count++;
            }
        }

        if (tags != null) {
            for (String tag : tags) {
                if (TextUtils.isEmpty(tag)) continue;
                if (count >= max) break;

                View infoTagView = LayoutInflater.from(context).inflate(R.layout.super_contact_view_info_tag, null);
                TextView tagView = infoTagView.findViewById(R.id.tv_info_tag);
                tagView.setMaxLines(1);
                tagView.setText(tag);
                layout.addView(infoTagView);
                count++;
            }
        }
    }


    /**
     * Stores the position and fragment that onClick needs, then binds the item.
     */
    public void bindItem(Object item, int position, Fragment fragment) {
        this.position = position;
        this.fragment = fragment;
        bindData(item);
    }
}
