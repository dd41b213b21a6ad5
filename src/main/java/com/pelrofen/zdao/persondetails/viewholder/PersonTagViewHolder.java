/*
 * Renders a person's supply and demand tags as chips in two flow layouts inside a list row, adding
 * an add-tag chip and tappable panels when the row is editable. `bind` stores the editable flag
 * and copies the tag lists into lists owned by the holder, then `refreshAll` rebuilds both panels.
 * The click handlers read those same lists and flag, so the edit screen always receives the tags
 * from the latest bind. Each tag chip starts a person search for its text, and a show-more view
 * re-runs the refresh with the line limit lifted.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.activity.EditPersonTagActivity;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayoutEx;

import java.util.ArrayList;

public class PersonTagViewHolder extends RecyclerView.ViewHolder
{
    private TextView tagDescView;
    private LinearLayout needEditPanel;
    private FlowLayoutEx needFlowLayout;
    private LinearLayout provideEditPanel;
    private FlowLayoutEx provideFlowLayout;

    private Activity activity;

    /**
     * Starts at -1, unlike the 0 used for a null tagInfo, so a first bind with null tagInfo is not
     * skipped.
     */
    private int tagHashCode = -1;
    /**
     * Filled in place by each bind and handed to the edit screen as it stands when a click
     * happens.
     */
    private ArrayList<String> provideTags = new ArrayList<>();
    private ArrayList<String> demandTags = new ArrayList<>();
    private boolean editable;


    public PersonTagViewHolder(View itemView, Activity activity)
    {
        super(itemView);
        this.activity = activity;
        tagDescView = (TextView) itemView.findViewById(R.id.zdao_tag_desc);

        provideEditPanel = (LinearLayout) itemView.findViewById(R.id.edit_provide_panel);
        // In read-only mode the panel click does nothing, and only the chips inside stay
        // interactive.
        provideEditPanel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (editable)
                {
                    EditPersonTagActivity.start(activity, provideTags, "EXTRA_PROVIDE_TAG_EDIT");
                }
            }
        });
        provideFlowLayout = (FlowLayoutEx) itemView.findViewById(R.id.provide_flow_layout_edit);

        needEditPanel = (LinearLayout) itemView.findViewById(R.id.edit_need_panel);
        needEditPanel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (editable)
                {
                    EditPersonTagActivity.start(activity, demandTags, "EXTRA_NEED_TAG_EDIT");
                }
            }
        });
        needFlowLayout = (FlowLayoutEx) itemView.findViewById(R.id.need_flow_layout_edit);
    }

    /**
     * Builds the trailing add chip, 26dp high with 5dp right and top margins. Its click compares
     * `parent` by identity against the two flow layouts to choose which list to edit, and any
     * other parent makes the click do nothing.
     */
    private View createAddTagView(final ViewGroup parent)
    {
        View addView = LayoutInflater.from(activity).inflate(R.layout.item_add_person_own_tag, parent, false);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dp2px(26));
        params.rightMargin = CommonUtils.dp2px(5);
        params.topMargin = CommonUtils.dp2px(5);
        addView.setLayoutParams(params);
        addView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (parent == provideFlowLayout)
                {
                    EditPersonTagActivity.start(activity, provideTags, "EXTRA_PROVIDE_TAG_EDIT");
                }
                else if (parent == needFlowLayout)
                {
                    EditPersonTagActivity.start(activity, demandTags, "EXTRA_NEED_TAG_EDIT");
                }

            }
        });
        return addView;
    }

    /**
     * Builds one chip that shows the tag on a single line, ellipsized at the end, and stores the
     * string as the view tag. Only the text view is clickable, and tapping it opens a person
     * search for that tag.
     */
    private View createTagView(final String tag, ViewGroup parent)
    {
        View nodeView = LayoutInflater.from(activity).inflate(R.layout.item_person_detail_tag, parent, false);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = CommonUtils.dp2px(10);
        params.bottomMargin = CommonUtils.dp2px(5);
        nodeView.setLayoutParams(params);
        TextView textView = nodeView.findViewById(R.id.tv_text);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(tag);
        nodeView.setTag(tag);
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SearchActivity.startWithType(v.getContext(), tag, "person");
            }
        });
        return nodeView;
    }

    /**
     * Rebuilds the demand panel from `demandTags`. With 0 tags in read-only mode the panel is
     * hidden. With 0 tags in editable mode the panel shows only the add chip.
     */
    private void refreshDemandTags(boolean limitViewSize)
    {
        // Inflation and activity starts below need a live activity, so a finished one makes this a
        // no-op.
        if (CommonUtils.isActivityInvalid(activity))
        {
            return;
        }

        if (CommonUtils.isEmptyList(demandTags) && !editable)
        {
            needEditPanel.setVisibility(View.GONE);
            return;
        }
        needEditPanel.setVisibility(View.VISIBLE);
        // Clears the old chips so that repeated refreshes do not duplicate them.
        needFlowLayout.removeAllViews();
        if (limitViewSize)
        {
            needFlowLayout.resetMoreViewAdded();
        }

        // A new show-more view is made on every refresh. Its click calls this method with false,
        // which sets `lineNum` to `Integer.MAX_VALUE`, and that click path then skips
        // `resetMoreViewAdded`.
        View showMoreView = activity.getLayoutInflater().inflate(R.layout.item_show_more, needFlowLayout, false);
        showMoreView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshDemandTags(false);
            }
        });
        needFlowLayout.setShowMoreView(showMoreView);
        // Two lines while collapsed and read-only, otherwise unlimited
        needFlowLayout.lineNum = limitViewSize && !editable ? 2 : Integer.MAX_VALUE;

        if (!CommonUtils.isEmptyList(demandTags))
        {
            for (int i = 0; i < demandTags.size(); i++)
            {
                String title = demandTags.get(i);
                View tagView = createTagView(title, needFlowLayout);
                needFlowLayout.addView(tagView);
            }
        }
        // The add chip is appended after every tag, so it always comes last.
        if (editable)
        {
            needFlowLayout.addView(createAddTagView(needFlowLayout));
        }
    }

    /**
     * Same steps as `refreshDemandTags`, applied to `provideTags` and the provide panel. Here
     * `resetMoreViewAdded` also requires read-only mode.
     */
    private void refreshSupplyTags(boolean limitViewSize)
    {
        if (CommonUtils.isActivityInvalid(activity))
        {
            return;
        }

        if (CommonUtils.isEmptyList(provideTags) && !editable)
        {
            provideEditPanel.setVisibility(View.GONE);
            return;
        }
        provideEditPanel.setVisibility(View.VISIBLE);
        provideFlowLayout.removeAllViews();
        if (limitViewSize && !editable)
        {
            provideFlowLayout.resetMoreViewAdded();
        }

        View showMoreView = activity.getLayoutInflater().inflate(R.layout.item_show_more, provideFlowLayout, false);
        showMoreView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshSupplyTags(false);
            }
        });
        provideFlowLayout.setShowMoreView(showMoreView);
        // Two lines while collapsed and read-only, otherwise unlimited
        provideFlowLayout.lineNum = limitViewSize && !editable ? 2 : Integer.MAX_VALUE;

        if (!CommonUtils.isEmptyList(provideTags))
        {
            for (int i = 0; i < provideTags.size(); i++)
            {
                String title = provideTags.get(i);
                View tagView = createTagView(title, provideFlowLayout);
                provideFlowLayout.addView(tagView);
            }
        }
        if (editable)
        {
            provideFlowLayout.addView(createAddTagView(provideFlowLayout));
        }
    }

    /**
     * Rebuilds the supply panel first, then the demand panel.
     */
    private void refreshAll()
    {
        refreshSupplyTags(true);
        refreshDemandTags(true);
    }

    public void bind(boolean editable, PersonDataPartOne.TagInfo tagInfo)
    {
        // A null tagInfo maps to 0, so repeated null binds in one mode are skipped after the first.
        int newHashCode = tagInfo == null ? 0 : tagInfo.zdaoTagHashCode();
        // Skip rebinding when the tags and the editable flag are unchanged
        if (newHashCode == tagHashCode && editable == this.editable)
        {
            return;
        }
        this.editable = editable;
        tagHashCode = newHashCode;
        // The tag description text shows only in editable mode.
        tagDescView.setVisibility(editable ? View.VISIBLE : View.GONE);

        // Clearing first makes each bind replace the previous tags. A null tagInfo or an empty
        // source list leaves the holder's list empty, never null.
        provideTags.clear();
        demandTags.clear();
        provideTags.addAll(tagInfo == null ? new ArrayList<String>() : CommonUtils.isEmptyList(tagInfo.getSupplyTag()) ? new ArrayList<String>() : tagInfo.getSupplyTag());
        demandTags.addAll(tagInfo == null ? new ArrayList<String>() : CommonUtils.isEmptyList(tagInfo.getDemandTag()) ? new ArrayList<String>() : tagInfo.getDemandTag());
        refreshAll();
    }
}
