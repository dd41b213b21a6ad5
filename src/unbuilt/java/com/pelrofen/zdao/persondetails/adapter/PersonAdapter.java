/*
 * Shows a list of people as rows, each of which opens that person's detail page when tapped. The
 * list and a type flag are fixed at construction. The flag only decides which analytics event a
 * click logs before PersonDetailActivity.startActivity is called with the person's cp_id.
 */
package com.pelrofen.zdao.persondetails.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.persondetails.PDPersonBinding;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;

import java.util.List;

public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.ViewHolder> {

    public static final int TYPE_VIEWED = 0;
    /**
     * Kept as passed in and may be null; getItemCount reports a null list as zero items, so it is
     * never indexed.
     */
    private List<PersonDetailEntity.PersonSimpleInfo> simpleInfoList;
    private int type;

    public static final int TYPE_WROKMATE = 1;

    public PersonAdapter(List<PersonDetailEntity.PersonSimpleInfo> personSimpleInfos, int type) {
        this.simpleInfoList = personSimpleInfos;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PDPersonBinding binding = PDPersonBinding.inflate(LayoutInflater.from(parent.getContext()), null, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(simpleInfoList.get(position));
    }

    @Override
    public int getItemCount() {
        return null == simpleInfoList ? 0 : simpleInfoList.size();
    }

    /**
     * Not static, so the click handler can read the adapter's type field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private PDPersonBinding mBinding;

        public ViewHolder(PDPersonBinding binding) {
            super(binding.getRoot());
            // Set here because the binding is inflated with a null parent: -1 and -2 mean
            // match-parent width and wrap-content height.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            mBinding = binding;
        }

        public void bindData(PersonDetailEntity.PersonSimpleInfo simpleInfo) {
            mBinding.setPersonInfo(simpleInfo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TYPE_VIEWED logs the related-profile event. TYPE_WROKMATE and any other
                    // value log the workmate event.
                    if (type == TYPE_VIEWED) {
                        LogAgent.action("account_main", "click_profile_go_related_profile");
                    } else {
                        LogAgent.action("account_main", "click_profile_go_workmate_profile");
                    }
                    PersonDetailActivity.startActivity(v.getContext(), simpleInfo.cp_id);
                }
            });
        }
    }
}
