/*
 * Shows one circle moment with its likes and comments, and lets the user like, comment, reply,
 * share and delete it. The detail is fetched by id in loadDetail, and buildAdapterItems flattens
 * the returned moment into adapter rows. Further comments are paged in by loadMoreComments, using
 * the last comment's createTime as a cursor. The loaded CircleMoment in the dynamic field is the
 * shared state that the callbacks read and rebuild from. When the screen closes, notifyResult
 * posts a sticky EventBus event if the user changed anything and the screen was opened from a list
 * position.
 */
package com.pelrofen.zdao.discover.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.CircleComment;
import com.pelrofen.zdao.db.entity.CircleMoment;
import com.pelrofen.zdao.discover.circle.adapter.CircleItem;
import com.pelrofen.zdao.discover.circle.adapter.CircleListAdapter;
import com.pelrofen.zdao.discover.circle.dialog.CircleMoreDialog;
import com.pelrofen.zdao.discover.circle.dialog.CircleShareDialog;
import com.pelrofen.zdao.discover.circle.entity.MomentStats;
import com.pelrofen.zdao.discover.circle.item.IndexedMoment;
import com.pelrofen.zdao.discover.circle.item.MomentPosition;
import com.pelrofen.zdao.discover.circle.item.MomentView;
import com.pelrofen.zdao.discover.circle.item.TextItem;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.CircleRequest;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.entity.circle.CircleCommentList;
import com.pelrofen.zdao.socket.channel.entity.circle.DynamicDetail;
import com.pelrofen.zdao.socket.channel.entity.circle.DynamicOtherOpResult;
import com.pelrofen.zdao.socket.channel.entity.circle.GetShareUrl;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 动态详情界面
 */
public class MomentDetailActivity extends BaseActivity implements View.OnClickListener, CircleMoreDialog.MoreActionListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Id of the moment to show, read from the launch intent; every detail, comment and delete
     * request uses it.
     */
    private String dynamicId;
    /**
     * Comment to scroll to after the first load; scrollToComment clears it so later reloads do not
     * jump again.
     */
    private String commentId;
    /**
     * Moment from the last successful detail load; null until loadDetail succeeds, and null again
     * if the server returned no data.
     */
    private CircleMoment dynamic;
    private RecyclerView recyclerView;
    private CircleListAdapter adapter;
    private EditText editText;
    private TextView sendText;
    private View inputLayout;
    /**
     * Index of the moment in the list screen that opened this one; -1 means there is no list to
     * notify on exit.
     */
    private int positionInList = -1;
    /**
     * Set once a like, unlike or comment is sent (even before the server answers), so notifyResult
     * knows the list copy may be out of date.
     */
    private boolean hasChanged = false;

    /**
     * 跳转到一条动态
     *
     * @param context   上下文
     * @param dynamicId 动态id
     * @param commentId 评论ID
     */
    public static void launch(Context context, String dynamicId, String commentId) {
        // -1 marks "no list position", so notifyResult never posts a MomentPosition for screens
        // opened this way.
        launchWithPosition(context, dynamicId, commentId, -1);
    }

    /**
     * 跳转到一条动态
     *
     * @param context        上下文
     * @param dynamicId      动态id
     * @param commentId      评论ID
     * @param positionInList list中的位置
     */
    public static void launchWithPosition(Context context, String dynamicId, String commentId, int positionInList) {
        // The activity starts only for a logged-in user; otherwise nothing is launched.
        if (AccountManager2.getInstance().checkLogin(context)) {
            Intent intent = new Intent(context, MomentDetailActivity.class);
            intent.putExtra("dynamicId", dynamicId);
            intent.putExtra("commentId", commentId);
            intent.putExtra("positionInList", positionInList);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_moment_detail;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        dynamicId = bundle.getString("dynamicId");
        commentId = bundle.getString("commentId");
        // Defaults to -1 when the extra is missing, matching launch's meaning of "no list
        // position".
        positionInList = bundle.getInt("positionInList", -1);
    }

    @Override
    protected void loadInitialData() {
        // The first detail load also decides the load-more state and whether the input bar stays
        // visible.
        loadDetail(dynamicId);
    }

    @Override
    protected void initViews() {
        initToolbar();

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CircleListAdapter();
        recyclerView.setAdapter(adapter);
        // Load more is turned on here, but loadDetail ends it right away when the first page holds
        // fewer than ten comments.
        adapter.setEnableLoadMore(true);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (AccountManager2.getInstance().checkLoginAndProfile(view.getContext())) {
                    CircleItem item = MomentDetailActivity.this.adapter.getItem(position);
                    // Only rows of type 6 carry a comment entity; taps on other rows, on comments
                    // without an entity, or on the user's own comments (same cpId) start no reply.
                    if (item == null || item.getItemType() != 6 || item.getCommentEntity() == null || CommonUtil.isEqual(item.getCommentEntity().getCpId(), AccountManager2.getInstance().getCpId2())) {
                        return;
                    }
                    editText.setHint("回复" + item.getCommentEntity().getName());
                    // replyTo stores the tapped comment as the edit text's tag, which sendComment
                    // later reads to send a reply instead of a top-level comment.
                    replyTo(item.getCommentEntity(), view);
                }
            }
        });

        editText = findViewById(R.id.edit);
        sendText = findViewById(R.id.tv_send);
        sendText.setOnClickListener(this);
        inputLayout = findViewById(R.id.layout_input);
        setInputVisible(false);
        editText.setOnFocusChangeListener(focusChangeListener);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button looks enabled only while the text is not empty, re-checked after
                // every edit.
                updateSendButton(!CommonUtil.isTextEmpty(s.toString()));
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list drops the input and hides the keyboard; returning false
                // lets the RecyclerView still scroll and handle clicks.
                setInputVisible(false);
                clearInput();
                return false;
            }
        });
        updateSendButton(false);
        clearInput();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation button posts the change event before finishing, the same as the
                // back key.
                notifyResult();
                finish();
            }
        });
        StatusBarUtils.setStatusBarStyle(this, false, true);
        ((TextView) findViewById(R.id.tv_toolbar_center)).setText("详情");
    }

    private void loadDetail(final String dynamicId) {
        CircleRequest.getDynamicDetail(dynamicId).execute(new ApiCallbackImpl<DynamicDetail>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(DynamicDetail result) {
                super.onSuccess(result);
                // The empty view is set before the new data so that an empty list (no moment
                // returned) shows the deleted-moment layout.
                adapter.setEmptyView(R.layout.layout_empty_deleted_dynamic);
                dynamic = result.data;
                adapter.setNewData(dynamic != null ? buildAdapterItems() : new ArrayList<CircleItem>());
                // Must run after setNewData, since it searches the adapter's current rows for the
                // target comment.
                scrollToComment();

                // Fewer than ten comments on the first page (or none) is read as the last page:
                // with 7 comments loadMoreEnd(true) stops paging, with 10 loadMoreComplete lets
                // the list ask for more. A missing comment overview also falls through to
                // loadMoreComplete.
                if (result.data != null && result.data.getCommentOverview() != null && (CommonUtil.isListEmpty(result.data.getCommentOverview().getCommentDetails()) || result.data.getCommentOverview().getCommentDetails().size() < 10)) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
                // A missing moment, or one with neither text nor cpId, is treated as gone and the
                // comment input is hidden.
                if (result.data == null || (CommonUtil.isTextEmpty(result.data.getText()) && CommonUtil.isTextEmpty(result.data.getCpId()))) {
                    inputLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(DynamicDetail result, int errorCode, String errorMessage) {
                super.onFailure(result, errorCode, errorMessage);
                // On failure the list keeps whatever rows it had and the input bar is hidden.
                adapter.setEmptyView(R.layout.layout_empty_deleted_dynamic);
                inputLayout.setVisibility(View.GONE);
            }

        });
    }

    /**
     * 加载更多评论
     */
    private void loadMoreComments() {
        // The cursor is the createTime of the last row if that row is a comment (type 6);
        // otherwise 0 is sent, which makes the request start from its default position.
        long createTime = 0;
        if (adapter != null && !CommonUtil.isListEmpty(adapter.getData())) {
            CircleItem loadingItem = adapter.getData().get(adapter.getData().size() - 1);
            if (loadingItem.getItemType() == 6) {
                createTime = loadingItem.getCommentEntity().getCreateTime();
            }
        }
        CircleRequest.getDynamicComments(dynamicId, createTime).execute(new ApiCallbackImpl<CircleCommentList>() {
            @Override
            public void onSuccess(CircleCommentList result) {
                super.onSuccess(result);
                // An empty page ends paging for good.
                if (CommonUtil.isListEmpty(result.getCommentDetails())) {
                    adapter.loadMoreEnd(true);
                    return;
                }
                // New comments are also appended to the moment's own overview list, so a later
                // rebuild via buildAdapterItems (after a like) still shows them.
                MomentStats overview = dynamic.getCommentOverview();
                if (overview != null && overview.getCommentDetails() == null) {
                    overview.setCommentDetails(new ArrayList<>());
                }
                List<CircleItem> newCommentItem = new ArrayList<>();
                for (CircleComment comment : result.getCommentDetails()) {
                    comment.setType(CircleConstants.commentType);
                    comment.setExtraInfo(dynamicId);
                    // Each loaded comment takes the moment's anonymous flag, like the rows made in
                    // buildAdapterItems.
                    comment.setHiddenState(dynamic.isAnonymous());
                    if (overview != null) {
                        overview.getCommentDetails().add(comment);
                    }
                    newCommentItem.add(new CircleItem(comment, 6));
                }
                // Rows are appended instead of rebuilt, so the scroll position is kept.
                adapter.addData(newCommentItem);
                adapter.loadMoreComplete();
            }

            @Override
            public void onFailure(CircleCommentList result, int errorCode, String errorMessage) {
                super.onFailure(result, errorCode, errorMessage);
                // Marks the load-more footer as failed so the user can retry.
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * Builds the rows in a fixed order: the moment (type 3); a type 4 row with no entity if there
     * are likes or comments; a likes row (type 5) if there are likes; then one type 6 row per
     * comment. For example, 2 likes and 3 comments give 1 + 1 + 1 + 3 = 6 rows, and a moment with
     * neither gives just 1 row.
     */
    private List<CircleItem> buildAdapterItems() {
        List<CircleItem> result = new ArrayList<>();
        result.add(new CircleItem(dynamic, 3));
        MomentStats commentOverview = dynamic.getCommentOverview();
        List<CircleComment> likeDetails = commentOverview != null ? commentOverview.getLikeDetails() : null;
        // A null overview is treated the same as one with empty like and comment lists.
        List<CircleComment> commentDetails = commentOverview != null ? commentOverview.getCommentDetails() : null;
        if (!CommonUtil.isListEmpty(likeDetails) || (!CommonUtil.isListEmpty(commentDetails))) {
            result.add(new CircleItem(null, 4));
        }
        if (!CommonUtil.isListEmpty(likeDetails)) {
            result.add(new CircleItem(dynamic, 5));
        }
        if (!CommonUtil.isListEmpty(commentDetails)) {
            for (int i = 0; i < commentDetails.size(); i++) {
                CircleComment comment = commentDetails.get(i);
                comment.setHiddenState(dynamic.isAnonymous());
                comment.setExtraInfo(dynamic.getCpId());
                CircleItem item = new CircleItem(comment, 6);
                // Only the first comment row is marked selected.
                if (i == 0) {
                    item.setSelected(true);
                }
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Finds the first comment row whose id matches commentId and scrolls to it; if none matches,
     * the list stays where it is.
     */
    private void scrollToComment() {
        if (CommonUtil.isTextEmpty(commentId)) {
            return;
        }
        int position = -1;
        List<CircleItem> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            CircleItem item = data.get(i);
            if (item.getItemType() == 6) {
                CircleComment comment = item.getCommentEntity();
                if (comment == null) {
                    continue;
                }
                if (CommonUtil.isEqual(comment.getCommentId(), commentId)) {
                    position = i;
                    break;
                }
            }
        }
        if (position >= 0) {
            recyclerView.getLayoutManager().scrollToPosition(position);
        }
        // Cleared whether or not a match was found, so the jump happens at most once, on the first
        // load.
        commentId = null;
    }

    @Override
    public void onLike(CircleMoment dynamic, String commentId) {
        // Shared by both branches: once updateComment has changed the moment, the rows are rebuilt
        // from it so the like row shows the new state.
        final ResultCallback2<CircleMoment> callback = new ResultCallback2<CircleMoment>() {
            @Override
            public void onResult(CircleMoment result) {
                if (adapter == null) {
                    return;
                }
                adapter.setNewData(buildAdapterItems());
                adapter.refreshLikeItem();
            }
        };
        hasChanged = true;
        // A non-empty commentId is read as the id of an existing like, so the like is cancelled.
        // Without one, a new like is created, and the server returns its id for updateComment.
        if (!CommonUtil.isTextEmpty(commentId)) {
            CircleRequest.cancelComment(dynamic.getDynamicId(), commentId).execute(new ApiCallbackImpl<BaseResult>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(BaseResult result) {
                    super.onSuccess(result);
                    // The cancelled like is removed from this screen's moment, not from the
                    // dynamic passed in, so the rebuild that follows sees the change.
                    CircleActivity.updateComment(MomentDetailActivity.this.dynamic, commentId, false, callback);

                }

                @Override
                public void onFailure(BaseResult result, int errorCode, String errorMessage) {
                    super.onFailure(result, errorCode, errorMessage);
                }
            });
        } else {
            CircleRequest.likeDynamic(dynamic.getDynamicId()).execute(new ApiCallbackImpl<DynamicOtherOpResult>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(DynamicOtherOpResult result) {
                    super.onSuccess(result);
                    // The id returned by the server is stored with the new like, so a later tap
                    // can cancel it by that id.
                    CircleActivity.updateComment(MomentDetailActivity.this.dynamic, result.getCommentId(), true, callback);
                }

                @Override
                public void onFailure(DynamicOtherOpResult result, int errorCode, String errorMessage) {
                    super.onFailure(result, errorCode, errorMessage);
                    // Error code 302 is the only failure that shows a message; other like failures
                    // stay silent.
                    if (errorCode == 302) {
                        CommonUtil.showToast(R.string.circle_duplicated_comment_and_like_toast);
                    }
                }
            });
        }
    }

    private void updateSendButton(boolean enable) {
        // Guards against a call made before initViews has found these views.
        if (inputLayout != null && sendText != null) {
            if (!enable) {
                inputLayout.setBackgroundColor(CommonUtil.getColor(R.color.color_F7F7F7));
                sendText.setBackgroundResource(R.drawable.bg_rect_solid_e9e9e9_4dp);
                sendText.setTextColor(CommonUtil.getColor(R.color.color_CCCCCC));
            } else {
                inputLayout.setBackgroundColor(CommonUtil.getColor(R.color.color_E9E9E9));
                sendText.setBackgroundResource(R.drawable.bg_rect_solid_07c160_4dp);
                sendText.setTextColor(CommonUtil.getColor(R.color.color_white));
            }
        }
    }

    @Override
    public void onComment(CircleMoment dynamic, final View view) {
        // Scrolls the tapped view toward the space left above the keyboard. For example, with a
        // 2000px screen, an 800px keyboard and the view at y = 700, it scrolls by -(2000 - 800 -
        // 700 - 200) = -300px.
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int itemHeight = locations[1];
        int keyboardHeight = KeyboardUtil.getKeyboardHeight(this);
        recyclerView.smoothScrollBy(0, -(CommonUtil.getScreenHeight() - keyboardHeight - itemHeight - 200));
        setInputVisible(true);
        // A null tag makes sendComment post a top-level comment instead of a reply.
        editText.setTag(null);
        editText.setHint("评论");

        // The keyboard is shown after 100ms, giving the input time to be laid out before it takes
        // focus.
        inputLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(editText);
            }
        }, 100);
    }

    /**
     * Receives events only between onStart and onStop, when this activity is registered with
     * EventBus. It always deletes the loaded moment, whatever moment the event carries.
     */
    @Subscribe
    public void deleteAction(IndexedMoment indexedMoment) {
        confirmDelete(dynamic.dynamicId, indexedMoment.index);
    }

    @Subscribe
    public void showMoreAction(MomentView view) {
        int[] location = new int[2];
        view.view.getLocationOnScreen(location);
        // The dialog is placed 31dp above the tapped view's on-screen top.
        CircleMoreDialog.show(this, location[1] - CommonUtil.dp2px(31), this.dynamic, this);
    }

    @Override
    public void onShare(CircleMoment dynamic) {
        if (dynamic == null) {
            return;
        }
        // A final copy is captured for the callback, so the dialog shows the moment that was
        // shared.
        final CircleMoment moment = dynamic;
        CircleRequest.getShareUrl(dynamic.getDynamicId()).execute(new ApiCallbackImpl<GetShareUrl>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(GetShareUrl result) {
                super.onSuccess(result);
                String url = result.getShareUrl();
                CircleShareDialog.show(MomentDetailActivity.this, moment, url);
            }

            @Override
            public void onFailure(GetShareUrl result, int errorCode, String errorMessage) {
                super.onFailure(result, errorCode, errorMessage);
            }
        });
    }

    private void confirmDelete(final String dynamicId, final int position) {
        AlertDialogHelper helper = new AlertDialogHelper(MomentDetailActivity.this);
        helper.setTitle("确认删除动态吗？");
        // The positive button is labelled cancel and does nothing; the delete action sits on the
        // negative button.
        helper.setPositiveButton("取消", null);
        helper.setNegativeButton("删除", new AlertDialogHelper.NegativeListener() {
            @Override
            public void onNegativeClick() {
                deleteDynamic(dynamicId, position);
            }
        });
        helper.setPositiveColor("#FF4B31");
        helper.show();
    }

    private void deleteDynamic(final String dynamicId, final int position) {
        CircleRequest.deleteDynamic(dynamicId).execute(new ApiCallbackImpl<BaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                // The screen closes first; the sticky TextItem then tells any subscriber, even one
                // that registers later, which moment id was deleted.
                finish();
                EventBus.getDefault().postSticky(new TextItem(dynamicId));
                CommonUtil.showToast(R.string.delete_successfully);
            }

            @Override
            public void onFailure(BaseResult result, int errorCode, String errorMessage) {
                super.onFailure(result, errorCode, errorMessage);
                CommonUtil.showToast(R.string.delete_failed_toast);
            }
        });
    }

    /**
     * Returns the trimmed text, or null when the sensitive-word check finds a match and shows its
     * own tip.
     */
    protected String getInputText() {
        String inputStr = editText.getText().toString().trim();
        if (SensitiveWordUtil.getInstance().showTipIfSensitive(this, inputStr)) {
            return null;
        }
        return inputStr;
    }

    /**
     * Empties the field, which also makes the text watcher grey out the send button.
     */
    protected void clearInput() {
        editText.setText(null);
        KeyboardUtil.hideKeyboard(editText);
        setInputVisible(false);
    }

    private void setInputVisible(boolean visible) {

    }

    /**
     * Focus changes are forwarded to setInputVisible.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            setInputVisible(hasFocus);
        }
    };

    private void sendComment() {
        if (AccountManager2.getInstance().checkLoginAndProfile(this)) {
            // A CircleComment tag, set by replyTo, means the text is a reply to that comment;
            // otherwise it comments on the moment itself, and only if the moment has loaded.
            if (editText.getTag() instanceof CircleComment) {
                CircleComment comment = (CircleComment) editText.getTag();
                postComment(dynamic, comment);
            } else if (dynamic != null) {
                postComment(dynamic, null);
            }
        }
    }

    private void postComment(final CircleMoment dynamic, CircleComment comment) {
        String content = getInputText();
        // Empty input, or input held back by the sensitive-word check, sends nothing and leaves
        // hasChanged as it was.
        if (CommonUtil.isTextEmpty(content)) {
            return;
        }
        hasChanged = true;
        final String dynamicId = dynamic.dynamicId;
        final String replyCommentId = comment != null ? comment.getCommentId() : null;
        // Both reply fields are null for a top-level comment.
        String replyCpId = comment != null ? comment.getCpId() : null;
        CircleRequest.addComment(dynamicId, replyCpId, replyCommentId, content).execute(new ApiCallbackImpl<DynamicOtherOpResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(DynamicOtherOpResult result) {
                super.onSuccess(result);
                clearInput();
                // After a successful send the whole detail is fetched again, so the new comment
                // comes from server data and paging starts over.
                loadDetail(dynamicId);
            }

            @Override
            public void onFailure(DynamicOtherOpResult result, int errorCode, String errorMessage) {
                super.onFailure(result, errorCode, errorMessage);
            }
        });
    }

    private void notifyResult() {
        // An event is posted only when the screen was opened with a list position and something
        // was sent. Because it is sticky, a list screen that registers later still receives it.
        if (positionInList >= 0 && hasChanged) {
            EventBus.getDefault().postSticky(new MomentPosition(positionInList, dynamic));
        }
    }

    private void replyTo(CircleComment comment, View itemView) {
        int[] locations = new int[2];
        itemView.getLocationOnScreen(locations);
        int itemHeight = locations[1];
        int keyboardHeight = KeyboardUtil.getKeyboardHeight(this);
        // Uses the same scroll arithmetic as onComment, based on the tapped comment row's
        // on-screen top.
        recyclerView.smoothScrollBy(0, -(CommonUtil.getScreenHeight() - keyboardHeight - itemHeight - 200));
        setInputVisible(true);
        // The tag stays set until onComment replaces it with null, so the next send still replies
        // to this comment.
        editText.setTag(comment);
        KeyboardUtil.showKeyboard(editText);
    }

    @Override
    public void onBackPressed() {
        // Posts the change event before the activity finishes.
        notifyResult();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            sendComment();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadMoreComments();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results to the shared handler after the default handling.
        PermissionUtils.handleAutoUploadPermission(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view each time the screen resumes, not just on creation.
        LogAgent.pageView("moments_details");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits the two @Subscribe handlers to the
        // time the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


}
