/*
 * Binds an investment agency search result from a ProjectListData.ProjectItem: logo, highlighted
 * name and three counts for members, open projects and closed projects. bind stores the query id
 * and then calls bindAgency, which keeps the item for the click handler. Tapping the row opens the
 * agency detail screen for the item's id and logs the query id, that id and the adapter position
 * minus one.
 */
package com.pelrofen.zdao.search.viewholder;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.ProjectListData;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.InvestmentOrgDetailActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

public class InvestmentAgencyListHolder extends BaseSearchHolder implements View.OnClickListener {
    private RoundRectImageView logoView;
    private TextView nameView;
    private TextView peopleNumView;
    private TextView publicProjView;
    private TextView privateProjView;
    private ProjectListData.ProjectItem agency;
    /**
     * Query id from bind, used only in the click log event.
     */
    private String queryId3;

    public InvestmentAgencyListHolder(View view) {
        super(view, view.getContext());
        nameView = (TextView) view.findViewById(R.id.item_name);
        logoView = (RoundRectImageView) view.findViewById(R.id.item_avatar);
        peopleNumView = (TextView) view.findViewById(R.id.tv_people_num);
        publicProjView = (TextView) view.findViewById(R.id.tv_public_proj_num);
        privateProjView = (TextView) view.findViewById(R.id.tv_private_proj_num);
        view.setOnClickListener(this);
    }

    /**
     * Reads the agency set by bindAgency, so the row must be bound before it can be tapped.
     */
    @Override
    public void onClick(View v) {
        InvestmentOrgDetailActivity.start(v.getContext(), agency.getId());

        LogAgent.action("search_result_investment", "search_investment_list_click",
                CommonUtils.newLogParams().add("query_id", queryId3)
                        .add("investment_id", agency.getId())
                        .add("position", getAdapterPosition() - 1).get());
    }

    /**
     * Input that is not a ProjectItem is ignored, and the row keeps its previous content.
     */
    public void bindAgency(Object target) {
        int color = context.getResources().getColor(R.color.color_FF_4B_31);
        if (target instanceof ProjectListData.ProjectItem) {
            ProjectListData.ProjectItem projectItem = (ProjectListData.ProjectItem) target;
            agency = projectItem;

            ImageLoader.loadImageOriginal(context, projectItem.getLogo(), R.drawable
                    .img_co_default_avatar_46, logoView);

            Spanned title = Html.fromHtml(formatHighlight(projectItem.getName(), color));
            nameView.setText(title);

            String peopleNum = CommonUtils.getString(R.string.search_investment_people_num,
                    projectItem.getMemberCount());
            peopleNumView.setText(peopleNum);
            // Each count line is hidden when its count is zero or less, so a member count of 0
            // shows nothing rather than a zero line.
            peopleNumView.setVisibility(projectItem.getMemberCount() > 0
                    ? View.VISIBLE : View.GONE);

            String publicProj = CommonUtils.getString(R.string.search_investment_public_proj_num,
                    projectItem.getOpenProject());
            publicProjView.setText(publicProj);
            publicProjView.setVisibility(projectItem.getOpenProject() > 0
                    ? View.VISIBLE : View.GONE);

            String privateProj = CommonUtils.getString(R.string.search_investment_private_proj_num,
                    projectItem.getCloseProject());
            privateProjView.setText(privateProj);
            privateProjView.setVisibility(projectItem.getCloseProject() > 0
                    ? View.VISIBLE : View.GONE);
        }
    }

    public void bind(Object target, String queryId) {
        this.queryId3 = queryId;
        bindAgency(target);
    }
}
