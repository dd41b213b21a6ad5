/*
 * Shows a share chooser, either as an alert dialog or as a bottom sheet. onCreate reads the
 * options and data from the arguments and merges the fixed actions with the resolved activities
 * given through setResolveInfos. It puts preferred ids first and fills displayActions with either
 * every action or the preferred slice plus a More entry. A pool thread then loads the icons of
 * default actions and messages the handler to redraw. onCreateDialog builds the dialog around a
 * RecyclerView whose ShareAdapter reads displayActions directly. A tap runs the share callback off
 * the UI thread; if the callback returns true, the action's intent is launched for a result, and
 * onActivityResult closes the dialog and reports the outcome through onError.
 */
package com.pelrofen.zdao.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.IconFontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SharedDialogFragment extends DialogFragment {
    /**
     * Set on every tap. onActivityResult takes the reported title and the fallback app id from it,
     * and reports nothing while it is null.
     */
    private ShareAction lastAction;
    /**
     * 筛选过，要显示的分享列表
     */
    private ArrayList<ShareAction> displayActions = null;
    /**
     * Holds every candidate action in its final order. It is replaced as a whole in onCreate, and
     * showAllActions copies it into displayActions.
     */
    private ArrayList<ShareAction> allActions = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Taken in onCreate and used on a pool thread to load the resources of default actions.
     */
    private PackageManager packageManager;

    private ISShare.Options options;
    /**
     * Number of cells the bottom sheet's peek height is sized for. It stays 0 unless the style-1
     * preferred branch or the refresh and copy-link entries raise it. At 0, onCreateDialog opens
     * the sheet fully expanded instead.
     */
    private int visibleCount = 0;
    /**
     * Set only through newInstance and not stored in the arguments, so a recreated fragment falls
     * back to true. When it is false, no More entry is appended.
     */
    private boolean showMore = true;
    private SharedData sharedData;
    private ISShare.ShareCallback shareListener;
    /**
     * Written on the UI thread at tap time and read afterwards by the pool-thread runnable and the
     * posted UI runnable. Both therefore act on the action tapped most recently.
     */
    private ShareAction clickedAction;
    /**
     * Read from the arguments. When it is true, onCreateDialog replaces the filtered list with
     * every action.
     */
    private boolean showAll;
    /**
     * Message 100 is sent once icon loading in onCreate finishes, so the adapter redraws with the
     * loaded resources. Before onCreateDialog has set recyclerView, the message is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (recyclerView != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    /**
     * Must be set before onCreate runs, because only onCreate turns it into actions. It is not in
     * the arguments, so a recreated fragment lists only the fixed actions.
     */
    private List<ResolveInfo> resolveInfos = null;

    /**
     * Options, data and showAll go into the arguments as Serializables, so they survive
     * recreation. The callback and showMore are held only in fields. Options must be non-null,
     * because onCreate and onCreateDialog call methods on it without a check.
     */
    public static SharedDialogFragment newInstance(
            SharedData data,
            ISShare.Options options,
            ISShare.ShareCallback shareCallback,
            boolean showMore,
            boolean showAll) {
        Bundle b = new Bundle();
        b.putSerializable("bundle_opt", options);
        b.putSerializable("bundle_data", data);
        b.putSerializable("extra_flag_show_all", showAll);
        SharedDialogFragment fragment = new SharedDialogFragment();
        fragment.setShareListener(shareCallback);
        fragment.setShowMore(showMore);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Views without a tag are ignored. The tag is the adapter position set in onBindViewHolder,
     * and it indexes displayActions, so it is valid only while that list is unchanged since the
     * bind.
     */
    private View.OnClickListener itemClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }

                    int position = (int) v.getTag();
                    clickedAction = displayActions.get(position);

                    if (clickedAction instanceof ShareActionWrapper.WeChatTimeLine
                            && sharedData != null) {
                        TextUtils.isEmpty(sharedData.pageId);
                    }
                    if (clickedAction instanceof ShareActionWrapper.WeChatShareAction
                            && sharedData != null) {
                        TextUtils.isEmpty(sharedData.pageId);
                    }
                    // Remembered so that onActivityResult can report the outcome of this tap.
                    lastAction = clickedAction;
                    // The callback runs on a pool thread, so it may block. If it returns false,
                    // the dialog closes and nothing is launched; the default listener from
                    // setShareListener(null) always returns false.
                    ThreadPoolUtils.execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // 自定义处理
                                    if (!shareListener.onResult(
                                            clickedAction.getAppId(),
                                            sharedData,
                                            clickedAction.getAppPkg())) {
                                        dismiss();
                                        return;
                                    }
                                    // The fragment may have been detached while the callback ran.
                                    // In that case there is no activity to post the launch to.
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    getActivity()
                                            .runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // For the two profile page ids, the timeline action
                                                            // gets a title built from name, a dash and content.
                                                            // Example: name "A" and content "B" give the title
                                                            // "A—B". These writes change sharedData in place, so
                                                            // later taps in the same dialog see them.
                                                            if (clickedAction
                                                                            instanceof
                                                                            ShareActionWrapper
                                                                                    .WeChatTimeLine
                                                                    && (
                                                                    "profile_preview".equals(sharedData.pageId)
                                                                            || "account_main"
                                                                            .equals(sharedData.pageId))) {
                                                                sharedData.title =
                                                                        sharedData.name
                                                                                + "—"
                                                                                + sharedData.content;
                                                            }

                                                            // Same page ids as above: for this action, the
                                                            // description is replaced by content.
                                                            if (clickedAction
                                                                            instanceof
                                                                            ShareActionWrapper
                                                                                    .WeChatShareAction
                                                                    && (
                                                                    "profile_preview".equals(sharedData.pageId)
                                                                            || "account_main"
                                                                            .equals(sharedData.pageId))) {
                                                                sharedData.description =
                                                                        sharedData.content;
                                                            }

                                                            // A null intent means the action launches nothing
                                                            // itself. Only customized actions then close the
                                                            // dialog and report code 0 with their id and title.
                                                            // Other actions leave the dialog open.
                                                            Intent intent =
                                                                    clickedAction.shareIntent(
                                                                            getContext(),
                                                                            sharedData);
                                                            if (intent != null) {
                                                                try {
                                                                    // onActivityResult matches request code 1001. If no
                                                                    // activity can take the intent, a toast says there
                                                                    // is no share app and the dialog stays open.
                                                                    startActivityForResult(
                                                                            intent, 1001);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    CommonUtils.showToast(
                                                                            R.string
                                                                                    .isshare_util_a_msg_no_third_share_app);
                                                                }
                                                            } else {
                                                                if (clickedAction.isCustomized()) {
                                                                    dismiss();
                                                                    shareListener.onError(
                                                                            0,
                                                                            clickedAction
                                                                                    .getAppId(),
                                                                            clickedAction.title);
                                                                }
                                                            }
                                                        }
                                                    });
                                }
                            });
                }
            };

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    /**
     * A null callback is replaced by one whose onResult returns false and whose onError does
     * nothing. Later code can then call the listener without null checks.
     */
    public void setShareListener(ISShare.ShareCallback shareListener) {
        this.shareListener = shareListener;
        if (shareListener == null) {
            this.shareListener =
                    new ISShare.ShareCallback() {

                        @Override
                        public boolean onResult(String appId, SharedData args, String appPkg) {
                            return false;
                        }

                        @Override
                        public void onError(int errorCode, String appId, String title) {}
                    };
        }
    }

    /**
     * Call this before the fragment is created; the list is read only in onCreate.
     */
    public void setResolveInfos(List<ResolveInfo> items) {
        resolveInfos = items;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismiss();
        if (requestCode == 1001 && shareListener != null && lastAction != null) {
            int err = 0;
            if (resultCode == Activity.RESULT_OK) {
                err = 1;
            } else {
                err = -3;
            }

            String app = "unknown";
            if (data != null && data.getExtras() != null) {
                app = data.getExtras().getString("extra_app_type");
                err = resultCode;
            }
            if (app == null) {
                app = lastAction.getAppId();
            }
            if (sharedData != null
                    && !(TextUtils.isEmpty(sharedData.pageId))) {
                if ("account_main".equals(sharedData.pageId)) {

                } else if ("company_detail".equals(sharedData.pageId)) {

                }
                if (clickedAction != null
                        && clickedAction instanceof ShareActionWrapper.WeChatTimeLine) {

                }
                if (clickedAction != null
                        && clickedAction instanceof ShareActionWrapper.WeChatShareAction) {

                }
            }
            shareListener.onError(err, app, lastAction.title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageManager = getActivity().getPackageManager();
        // A dialog the system made again from its arguments has lost its listener; a tap then
        // only closes it, as with a null one.
        if (shareListener == null) {
            setShareListener(null);
        }

        Bundle b = getArguments();
        if (b != null) {
            options = (ISShare.Options) b.getSerializable("bundle_opt");
            sharedData = (SharedData) b.getSerializable("bundle_data");
            showAll = b.getBoolean("extra_flag_show_all");
            // displayActions is a list of its own, cleared and refilled below; the options' fixed
            // actions stay as given, for a later share or a recreated dialog.
            displayActions = new ArrayList<>();

            // These flags are read once. excludeActivities may be null, which containsActivity
            // treats as excluding nothing.
            boolean shareToQQViaSDK = options.isQQShareUseSDK();
            boolean containRefresh = options.isContainRefreshAndCopyLink();
            boolean mBottomSheetNeedMore = options.isBottomSheetNeedMore();
            String[] excludeActivities = options.getExcludeActivities();

            // 全量分享列表
            List<ShareAction> allActions = new ArrayList<>();

            // The fixed actions go in first. Without preferred ids no sort runs, so they stay
            // ahead of the resolved activities.
            for (ShareAction fixedItem : options.getShareAction()) {
                allActions.add(fixedItem);
            }

            // 第三方分享列表
            if (resolveInfos != null && resolveInfos.size() > 0) {
                // Each resolved activity becomes exactly one action: the first rule that matches
                // its activity class name wins. Anything unmatched becomes a DefaultAction, which
                // gets loadRes called on a pool thread further down.
                for (ResolveInfo resolveInfo : resolveInfos) {
                    // 需要排除的分享页面
                    if (containsActivity(
                            excludeActivities, resolveInfo.activityInfo.name)) {
                        continue;
                    }
                    // qq分享直接使用sdk
                    if (shareToQQViaSDK && isQqJump(resolveInfo)) {
                        allActions.add(
                                new ShareActionWrapper.QQShareAction(
                                        resolveInfo, getString(R.string.isshare_share_to_qq), null));
                        continue;
                    }
                    // qq收藏直接使用sdk
                    if (shareToQQViaSDK && isQqFavorite(resolveInfo)) {
                        allActions.add(
                                new ShareActionWrapper.QQCollectionShareAction(
                                        resolveInfo, null, null));
                        continue;
                    }
                    // QQ文件传输助手分享
                    if (shareToQQViaSDK && isQFileJump(resolveInfo)) {
                        allActions.add(
                                new ShareActionWrapper.QQComputerShareAction(
                                        resolveInfo, null, null));
                        continue;
                    }
                    // 微信分享
                    if (isWeChatShareImg(resolveInfo)) {
                        allActions.add(
                                new ShareActionWrapper.WeChatShareAction(
                                        resolveInfo, getString(R.string.isshare_share_to_wechat),
                                        null));
                        continue;
                    }
                    // 微信朋友圈
                    if (isWeChatTimeLine(resolveInfo)) {
                        allActions.add(
                                new ShareActionWrapper.WeChatTimeLine(
                                        resolveInfo,
                                        getString(R.string.isshare_share_to_wechat_timeline),
                                        getResources().getDrawable(R.drawable.ic_wechat_timeline)));
                        continue;
                    }
                    // 微信收藏
                    if (isWeChatFavorite(resolveInfo)) {
                        allActions.add(
                                new ShareActionWrapper.WeChatFavorite(resolveInfo, null, null));
                        continue;
                    }
                    allActions.add(new ShareActionWrapper.DefaultAction(resolveInfo));
                }
            }

            // 直接显示的分享列表
            String[] displayPkgs = options.getPreferred();

            int displayItemCount = 0;
            if (displayPkgs != null && displayPkgs.length > 0) {
                // The first preferred id that matches gets the highest order value, and each later
                // match gets one less. Ids without a match use up no value, and only the first
                // action with a given id is marked. Example: for {a, b, c} where only a and c
                // match, a gets 3, c gets 2, and displayItemCount is 2.
                int order = displayPkgs.length;
                for (String pkg : displayPkgs) {
                    for (ShareAction item : allActions) {
                        LogUtil.info("SharedDialogFragment", "xxx shareAction   " + pkg + " " + item.getAppId());
                        if (TextUtils.equals(item.getAppId(), pkg)) {
                            item.setOrder(order--);
                            LogUtil.info("SharedDialogFragment", "xxx bang " + item);
                            displayItemCount++;
                            break;
                        }
                    }
                }

                // The code below takes the first displayItemCount entries as the preferred ones.
                // ShareAction's ordering must therefore put the entries marked here at the front.
                Collections.sort(allActions);
                LogUtil.info("SharedDialogFragment", "xxx " + allActions);
            }
            // The local list is copied into the field, so the pool thread below and showAllActions
            // see the final sorted set.
            displayActions.clear();
            this.allActions.clear();
            this.allActions.addAll(allActions);

            if (displayItemCount <= 0) { // 未特别指定
                // With no preferred match, every action is shown and visibleCount is not raised
                // here.
                displayActions.addAll(allActions);
            } else {
                // A single preferred match is widened to two entries when the list has two.
                if (displayItemCount == 1 && allActions.size() > 1) {
                    // Example: if the preferred ids match one of five actions, the first two
                    // sorted actions are shown, followed by More.
                    displayItemCount = 2;
                }
                // Style 1 is the only style that sizes the bottom sheet from this count. With
                // bottom-sheet More turned off, it still shows every action but peeks at only the
                // preferred cells.
                if (options.getDialogStyle() == 1) {
                    visibleCount = displayItemCount;
                    if (!mBottomSheetNeedMore) {
                        displayActions.addAll(allActions);
                    } else {
                        // 确保展示被指定的分享列表
                        displayActions.addAll(allActions.subList(0, displayItemCount));
                        // More is added only when some actions are hidden and showMore is on.
                        // MoreAction receives this fragment, and it counts as one more visible
                        // cell.
                        if (this.allActions.size() > displayItemCount && showMore) {
                            // 加一个 more
                            ShareAction shareAction = new ShareActionWrapper.MoreAction(this);
                            displayActions.add(shareAction);
                            visibleCount += 1;
                        }
                    }
                } else {
                    // Other styles show the same preferred slice and More entry but leave
                    // visibleCount unchanged, so their sheet opens expanded unless refresh entries
                    // follow.
                    displayActions.addAll(allActions.subList(0, displayItemCount));
                    if (this.allActions.size() > displayItemCount && showMore) {
                        // 加一个 more
                        ShareAction shareAction = new ShareActionWrapper.MoreAction(this);
                        displayActions.add(shareAction);
                    }
                }
            }

            // Refresh and copy-link carry icon-font strings instead of drawables. They are added
            // after everything else and count as two more visible cells.
            if (containRefresh) { // 刷新和复制链接
                displayActions.add(
                        new ShareActionWrapper.RefreshAction(
                                getString(R.string.web_a_label_menu_refresh),
                                getString(R.string.icon_font_update)));
                displayActions.add(
                        new ShareActionWrapper.CopyLinkAction(
                                getString(R.string.web_a_label_menu_copy_link),
                                getString(R.string.icon_font_copy)));
                visibleCount += 2;
            }
            // Loads over the field list on a pool thread, then sends message 100. displayActions
            // holds the same action objects, so the loaded resources appear after that redraw.
            ThreadPoolUtils.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (ShareAction shareAction : SharedDialogFragment.this.allActions) {
                                if (shareAction instanceof ShareActionWrapper.DefaultAction) {
                                    ((ShareActionWrapper.DefaultAction) shareAction)
                                            .loadRes(packageManager);
                                }
                            }
                            LogUtil.info("SharedDialogFragment", "xxx " + SharedDialogFragment.this.allActions+"");
                            handler.sendEmptyMessage(100);
                        }
                    });
        }
    }

    /**
     * Each of these matchers compares only the resolved activity's class name, never its package.
     */
    private boolean isQqFavorite(ResolveInfo resolveInfo) {
        if ("cooperation.qqfav.widget.QfavJumpActivity".equals(resolveInfo.activityInfo.name)) {
            return true;
        }
        return false;
    }

    private boolean isQFileJump(ResolveInfo resolveInfo) {
        if ("com.tencent.mobileqq.activity.qfileJumpActivity".equals(
                resolveInfo.activityInfo.name)) {
            return true;
        }
        return false;
    }

    /**
     * Uses an exact, case-sensitive match on the class name. A null list excludes nothing, while a
     * null entry inside the list throws on equals.
     */
    private boolean containsActivity(String[] excludeActivityList, String name) {
        if (excludeActivityList != null) {
            for (String item : excludeActivityList) {
                if (item.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isQqJump(ResolveInfo resolveInfo) {
        if ("com.tencent.mobileqq.activity.JumpActivity".equals(resolveInfo.activityInfo.name)) {
            return true;
        }
        return false;
    }

    private boolean isWeChatShareImg(ResolveInfo resolveInfo) {
        if ("com.tencent.mm.ui.tools.ShareImgUI".equals(resolveInfo.activityInfo.name)) {
            return true;
        }
        return false;
    }

    private boolean isWeChatFavorite(ResolveInfo resolveInfo) {
        if ("com.tencent.mm.ui.tools.AddFavoriteUI".equals(resolveInfo.activityInfo.name)) {
            return true;
        }
        return false;
    }

    private boolean isWeChatTimeLine(ResolveInfo resolveInfo) {
        if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(resolveInfo.activityInfo.name)) {

            return true;
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog bottomSheetDialog;

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_dialog, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        TextView titleView = (TextView) contentView.findViewById(R.id.dlg_title);
        if (options.getDialogStyle() == 0) {
            titleView.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            setupList();
            builder.setView(contentView);
            builder.setTitle(options.getTitle());
            bottomSheetDialog = builder.create();
        } else if (options.getDialogStyle() == 4) {
            titleView.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            setupList();
            builder.setView(contentView);
            builder.setCustomTitle(options.getCustomTitleView());
            bottomSheetDialog = builder.create();
        } else {
            // BottomSheet
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            BottomSheetDialog bottomSheetFragment =
                    new BottomSheetDialog(getActivity(), this.getTheme());
            setupList();
            titleView.setText(options.getTitle());
            bottomSheetFragment.setContentView(contentView);
            // The behaviour is looked up on the content's parent, which exists only after
            // setContentView.
            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) contentView.getParent());
            // State 3 is BottomSheetBehavior.STATE_EXPANDED, used when no visible count was
            // computed.
            if (visibleCount == 0) {
                mDialogBehavior.setState(3);
            } else {
                // The peek height is the title height plus one item height per visible row, where
                // each item also adds twice the list margin. Style 2 has one row per entry; other
                // styles put three cells in a row, rounded up. Example: visibleCount 5 in the grid
                // gives 5 / 3 = 1, plus 1 for the remainder, so 2 rows.
                int totalHeight =
                        getContext()
                                .getResources()
                                .getDimensionPixelOffset(R.dimen.isshare_title_height);
                if (options.getStyle() == 2) {
                    int itemHeight =
                            getContext()
                                            .getResources()
                                            .getDimensionPixelOffset(
                                                    R.dimen.isshare_list_item_height)
                                    + getContext()
                                            .getResources()
                                            .getDimensionPixelOffset(R.dimen.isshare_list_item_margin)
                                            * 2;
                    totalHeight += visibleCount * itemHeight;
                } else {
                    int itemHeight =
                            getContext()
                                            .getResources()
                                            .getDimensionPixelOffset(
                                                    R.dimen.isshare_grid_item_height)
                                    + getContext()
                                            .getResources()
                                            .getDimensionPixelOffset(R.dimen.isshare_list_item_margin)
                                            * 2;
                    int lines = visibleCount / 3;
                    if (visibleCount % 3 != 0) {
                        lines++;
                    }
                    totalHeight += lines * itemHeight;
                }
                mDialogBehavior.setPeekHeight(totalHeight);
            }

            bottomSheetDialog = bottomSheetFragment;
        }

        // Runs after setupList so that the adapter exists. The full list replaces the filtered one
        // before the dialog is shown. The peek height computed above stays as it was.
        if (showAll) {
            showAllActions(null);
        }
        return bottomSheetDialog;
    }

    /**
     * Style 2 gets a vertical list; every other style gets a grid with three columns, matching the
     * row count used for the peek height.
     */
    private void setupList() {

        RecyclerView.LayoutManager layoutManager;
        if (options.getStyle() == 2) {
            layoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        } else {
            int column = 3;
            layoutManager = new GridLayoutManager(getContext(), column);
            ((GridLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        }
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps displayActions itself rather than a copy. Later clear, addAll and
        // notifyDataSetChanged calls therefore update the shown rows in place.
        recyclerView.setAdapter(
                new ShareAdapter(
                        SharedDialogFragment.this,
                        options.getStyle(),
                        displayActions,
                        itemClickListener));
    }

    /**
     * Rebuilds displayActions from every action, adding refresh and copy-link when the options
     * enable them, then redraws. It always returns true. It needs the RecyclerView and adapter
     * from onCreateDialog, and it leaves visibleCount and the peek height as they were.
     */
    public boolean showAllActions(ShareAction action) {
        displayActions.clear();
        displayActions.addAll(allActions);
        if (options.isContainRefreshAndCopyLink()) {
            displayActions.add(
                    new ShareActionWrapper.RefreshAction(
                            getString(R.string.web_a_label_menu_refresh),
                            getString(R.string.icon_font_update)));
            displayActions.add(
                    new ShareActionWrapper.CopyLinkAction(
                            getString(R.string.web_a_label_menu_copy_link),
                            getString(R.string.icon_font_copy)));
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        return true;
    }

    /**
     * Renders ShareAction entries straight from the list it was given and tags each row with its
     * position for the shared click listener.
     */
    static class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ItemViewHolder> {
        Context context;
        private List<ShareAction> actions;
        private View.OnClickListener clickListener;
        private int style;

        public ShareAdapter(
                SharedDialogFragment dialogFragment,
                int style,
                List<ShareAction> actions,
                View.OnClickListener listener) {
            // The context is taken from the fragment once, when the adapter is built, and is used
            // only to inflate rows.
            this.context = dialogFragment.getContext();
            this.style = style;
            this.actions = actions;
            this.clickListener = listener;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
            ShareAction action = actions.get(position);
            viewHolder.nameView.setText(action.title);

            // A non-empty icon-font string wins and hides the image. Otherwise a drawable wins
            // over a resource id. With neither, the image view keeps whatever a recycled row last
            // showed.
            if (!TextUtils.isEmpty(action.iconFontStr)) {
                viewHolder.iconFontView.setText(action.iconFontStr);
                viewHolder.iconView.setVisibility(View.GONE);
                viewHolder.iconFontView.setVisibility(View.VISIBLE);
            } else {
                if (action.drawable != null) {
                    viewHolder.iconView.setImageDrawable(action.drawable);
                } else if (action.icon != 0) {
                    viewHolder.iconView.setImageResource(action.icon);
                }
                viewHolder.iconFontView.setVisibility(View.GONE);
                viewHolder.iconView.setVisibility(View.VISIBLE);
            }
            // itemClickListener reads this position tag to index displayActions.
            viewHolder.getItemView().setTag(position);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view;
            // Style 3 inflates the grid cell layout; every other style inflates the list row
            // layout.
            if (style == 3) {
                view =
                        LayoutInflater.from(context)
                                .inflate(R.layout.share_grid_item_view, viewGroup, false);
            } else {
                view =
                        LayoutInflater.from(context)
                                .inflate(R.layout.share_list_item_view, viewGroup, false);
            }
            // A single listener serves every row, which it tells apart by the position tag.
            view.setOnClickListener(clickListener);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return actions.size();
        }

        /**
         * Looks up the name, image and icon-font views once, when a row is created, so binds reuse
         * them.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView iconView;
            IconFontTextView iconFontView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.list_name_id);
                iconView = itemView.findViewById(R.id.list_icon_id);
                iconFontView = itemView.findViewById(R.id.list_icon_font);
            }

            public View getItemView() {
                return itemView;
            }
        }
    }
}
