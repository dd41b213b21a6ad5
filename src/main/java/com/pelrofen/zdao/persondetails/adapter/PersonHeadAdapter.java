/*
 * Supplies the single header row of the person page. The constructor arguments are held and passed
 * into the one PersonHeadViewHolder this adapter creates, and bindItem rebinds that holder with
 * the current person data and the isAutoCollapse() flag.
 */
package com.pelrofen.zdao.persondetails.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.avatar.AvatarSelector;
import com.pelrofen.zdao.persondetails.viewholder.PersonHeadViewHolder;

public class PersonHeadAdapter extends PersonBaseAdapter {
    /**
     * This field and the three after it are only handed to the holder at creation; the adapter
     * does not read them otherwise.
     */
    private Activity activity;
    private AvatarSelector account;
    private String personId;
    private String personName;

    public PersonHeadAdapter(boolean fromSelf, Activity activity, AvatarSelector account, String personId, String personName) {
        super(fromSelf);
        this.activity = activity;
        this.account = account;
        this.personId = personId;
        this.personName = personName;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.SingleLayoutHelper();
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PersonHeadViewHolder) {
            ((PersonHeadViewHolder) viewHolder).bind(getPersonData(), isAutoCollapse());
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // isAutoCollapse() is read here at creation and again on every bind, so the holder gets it
        // both times.
        PersonHeadViewHolder holder = new PersonHeadViewHolder(inflater.inflate(R.layout.item_person_head, parent, false), isAutoCollapse(), activity, account, personId, personName);
        return holder;
    }

    @Override
    protected int getItemContentCount() {
        // Always exactly one row, whether or not setPersonData has been called.
        return 1;
    }

    @Override
    protected int getItemContentViewType(int index) {
        return 0;
    }
}
