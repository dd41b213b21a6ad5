/*
 * Lays out the whole person detail screen as a sequence of section items built from one
 * PersonDetailEntity. generateList turns the entity into typed PersonDetailAdapterItems.
 * getItemViewType maps item type 1 to the SameUndergo layout and every other type to a common
 * layout. onBindViewHolder gives each holder its item, a flag for whether it is the last row, and
 * the entity. setDataList rebuilds the sections for new data and refreshes the whole list.
 */
package com.pelrofen.zdao.persondetails.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.SameUndergoBinding;
import com.pelrofen.zdao.persondetails.entity.PersonDetailAdapterItem;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.persondetails.viewholder.CommonViewHolder;
import com.pelrofen.zdao.persondetails.viewholder.ItemViewHolder;
import com.pelrofen.zdao.persondetails.viewholder.SameUndergoViewHolder;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonDetailAdapter extends RecyclerView.Adapter {
    private List<PersonDetailAdapterItem> dataList = new ArrayList<>();
    private PersonDetailEntity personDetailEntity;


    public PersonDetailAdapter(PersonDetailEntity personDetailEntity) {
        this.personDetailEntity = personDetailEntity;
        generateList(personDetailEntity);
    }

    public void setDataList(PersonDetailEntity data) {
        dataList.clear();
        // The entity is replaced before rebuilding, so holders created after the refresh, which
        // take it in their constructor, get the new data. Clearing the list first stops sections
        // from being appended twice.
        personDetailEntity = data;
        generateList(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            SameUndergoBinding binding = SameUndergoBinding.inflate(LayoutInflater.from(parent.getContext()), null, false);
            viewHolder = new SameUndergoViewHolder(binding, personDetailEntity);
        } else if (viewType == 0) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_persondetail_common, null);
            viewHolder = new CommonViewHolder(rootView);
        } else {
            // getItemViewType only returns 0 or 1, so this branch catches any other view type.
            throw new IllegalArgumentException("un match view type");
        }

        return viewHolder;
    }

    /**
     * Every holder created above must implement ItemViewHolder because of the cast. The flag is
     * true only for the final row; with 5 items, that is position 4.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bindData(dataList.get(position), position == dataList.size() - 1, personDetailEntity);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = dataList.get(position).getType();
        if (type == 1) {
            return 1;
        }

        return 0;
    }

    /**
     * Item type 1 always comes first. After it, the current user gets the contact section (8),
     * while other users get company info (2) if it is present. Sections 3, 4 and 5 always appear
     * for the current user. For other users they appear only with cplist entries, undergo data or
     * other data, and workmate (6) and viewed-chain (7) sections appear only when non-empty. The
     * current user therefore always gets the five items 1, 8, 3, 4, 5.
     */
    private void generateList(PersonDetailEntity data) {
        if (null != data) {
            dataList.add(new PersonDetailAdapterItem(data, 1));

            if (data.isCurrentUser()) {
                dataList.add(new PersonDetailAdapterItem(data.contact_info, 8));
            } else if (null != data.company_info) {
                dataList.add(new PersonDetailAdapterItem(data.company_info, 2));
            }

            if (data.isCurrentUser() || (null != data.cplist && !CommonUtils.isEmpty(data.cplist.list))) {
                dataList.add(new PersonDetailAdapterItem(data, 3));
            }

            if (data.isCurrentUser() || data.hasUndergo()) {
                dataList.add(new PersonDetailAdapterItem(data, 4));
            }

            if (data.isCurrentUser() || data.hasOther()) {
                dataList.add(new PersonDetailAdapterItem(data, 5));
            }

            if (!data.isCurrentUser()) {
                if (null != data.workmate && data.workmate.size() > 0) {
                    dataList.add(new PersonDetailAdapterItem(data.workmate, 6));
                }

                if (null != data.viewed_chain && data.viewed_chain.size() > 0) {
                    dataList.add(new PersonDetailAdapterItem(data.viewed_chain, 7));
                }
            }

        }
    }
}
