/*
 * Screen where a group owner edits group settings, started through start2 with the group id under
 * "group_id". loadGroupInfo fills groupInfo from GroupManager, and showGroupInfo renders it into
 * switches, tags, fee, location and an expiry countdown. Each user change sends a GroupImApi
 * request, copies the new value into groupInfo and saves it through GroupDetailManager. Fee and
 * tag requests use channelCallback, which reloads the group when they finish so the screen shows
 * the server's state. Switch listeners are detached while showGroupInfo sets their states, so
 * changes made by code send no requests.
 */
package com.pelrofen.zdao.im.group;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.eventbus.IntValueEvent;
import com.pelrofen.zdao.eventbus.NameTimeEvent;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.dialog.CustomAmountDialog;
import com.pelrofen.zdao.im.group.dialog.SetGroupExpireDialog;
import com.pelrofen.zdao.im.group.manager.GroupDetailManager;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.entity.groupim.GroupTypedValue;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.socket.channel.request.GroupImApiCallback;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.TimeUtil;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.dialog.CreateTagDialog;
import com.pelrofen.zdao.view.map.AddressChooseActivity;
import com.pelrofen.zdao.view.map.PoiData;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import app.permission.PermissionFragment;
import app.permission.PermissionResultListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 群主设置
 */
public class GroupOwnerSettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TextView groupNameView;
    private SwitchCompat onlyOwnerSaySwitch;
    private SwitchCompat onlyOwnerJoinSwitch;
    private SwitchCompat onlyOwnerHideSwitch;
    private SwitchCompat feeSwitch;
    private SwitchCompat recommendSwitch;
    private SwitchCompat joinNeedAgreeSwitch;
    private TextView groupFeeView;
    private FlowLayoutPlus tagsLayout;
    private TextView countDownView;
    private TextView locationView;

    /**
     * Read from the "group_id" extra in parseArguments and passed to every GroupImApi call and
     * group load.
     */
    private String groupId;
    /**
     * Current group snapshot, null until the first load returns and replaced by every later load;
     * handlers check for null before writing into it.
     */
    private GroupInfoEntity groupInfo;
    /**
     * Filled only after the loadGroup path resolves the owner, so early requests send a null name
     * or a fixed fallback name.
     */
    private UserInfo2 owner;

    /**
     * At most one timer is kept: cancelCountDown runs before each replacement and in onDestroy.
     */
    private CountdownHintTimer countDownTimer;

    /**
     * The extra key must match the "group_id" key that parseArguments reads.
     */
    public static void start2(Context context, String groupId) {
        Intent starter = new Intent(context, GroupOwnerSettingActivity.class);
        starter.putExtra("group_id", groupId);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_setting;
    }

    @Override
    protected void parseArguments(Bundle mBundle) {
        groupId = mBundle.getString("group_id");
    }

    @Override
    protected void bindData() {
        // Loading starts here; the switches and rows stay unfilled until a load callback calls
        // showGroupInfo.
        loadGroupInfo();
    }

    @Override
    protected void initView() {
        initToolbar();
        groupNameView = findViewById(R.id.tv_group_name);
        onlyOwnerSaySwitch = findViewById(R.id.switch_only_owner_say);
        onlyOwnerJoinSwitch = findViewById(R.id.switch_only_owner_join);
        onlyOwnerHideSwitch = findViewById(R.id.switch_only_owner_hide);
        feeSwitch = findViewById(R.id.switch_only_owner_fee);
        recommendSwitch = findViewById(R.id.switch_recommend);
        // Only this switch gets its listener here, and showGroupInfo never detaches it or sets its
        // checked state from group info.
        recommendSwitch.setOnCheckedChangeListener(this);
        groupFeeView = findViewById(R.id.tv_group_fee);
        tagsLayout = findViewById(R.id.flow_tags);
        countDownView = findViewById(R.id.tv_group_count_downer);
        locationView = findViewById(R.id.tv_group_location);
        joinNeedAgreeSwitch = findViewById(R.id.switch_join_need_owner_agree);
        // All four rows send their taps to onClick, which switches on the view id.
        setClickListener(R.id.layout_group_name, this);
        setClickListener(R.id.layout_group_count_downer, this);
        setClickListener(R.id.layout_group_location, this);
        setClickListener(R.id.layout_group_fee, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent is ignored even when resultCode is RESULT_OK.
        if (data == null) {
            return;
        }
        // Result of the name editor: the new name is applied locally and the screen is redrawn,
        // with no server request sent from this class.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            String newName = data.getStringExtra("new_group_name");
            if (!CommonUtil.isEmpty(newName) && groupInfo != null) {
                groupInfo.setName(newName);
                showGroupInfo(groupInfo);
            }
        } else if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            PoiData poiData = new PoiData();
            poiData.name = data.getStringExtra("name");
            poiData.address = data.getStringExtra("address");
            poiData.lat = data.getDoubleExtra("latitude", 0);
            poiData.lng = data.getDoubleExtra("longitude", 0);
            LatLng latlng = new LatLng(poiData.lat, poiData.lng);
            locationView.setText(poiData.address);
            // execute(null) gives no callback, so the label and cache below update whether or not
            // the server accepts the address.
            GroupImApi.setGroupAddress(groupId, owner != null ? owner.getName() : "群主", poiData.address, latlng)
                    .execute(null);
            if (groupInfo != null) {
                groupInfo.setAddress(poiData.address);
                groupInfo.setLat(poiData.lat);
                groupInfo.setLng(poiData.lng);
                GroupDetailManager.getInstance().saveGroupDetail(groupInfo);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This local String hides the owner field for the rest of the method.
        String owner = this.owner != null ? this.owner.getName() : null;
        if (onlyOwnerSaySwitch.getId() == buttonView.getId()) {
            // Every flag goes to the server as 1 when the switch is on and 0 when it is off.
            GroupImApi.setGroupForbidden(groupId, owner, isChecked ? 1 : 0).execute(null);
            if (groupInfo != null) {
                groupInfo.setForbidden(isChecked ? 1 : 0);
            }
        } else if (onlyOwnerJoinSwitch.getId() == buttonView.getId()) {
            GroupImApi.setGroupInvite(groupId, owner, isChecked ? 1 : 0).execute(null);
            if (groupInfo != null) {
                groupInfo.setInvite(isChecked ? 1 : 0);
            }
            // When only the owner may invite, the join-needs-approval row is hidden; showGroupInfo
            // hides it again on every redraw.
            setViewVisibility(R.id.layout_join_need_owner_agree, isChecked ? View.GONE : View.VISIBLE);
        } else if (onlyOwnerHideSwitch.getId() == buttonView.getId()) {
            GroupImApi.setGroupHidden(groupId, owner, isChecked ? 1 : 0).execute(null);
            if (groupInfo != null) {
                groupInfo.setHidden(isChecked ? 1 : 0);
            }
            // Posts the group id and new hidden flag so EventBus subscribers get the change.
            EventBus.getDefault().post(new IntValueEvent(groupId, isChecked ? 1 : 0));
        } else if (feeSwitch.getId() == buttonView.getId()) {
            // Turning the fee on sends nothing until the dialog confirms an amount; cancelling
            // resets the switch from the stored fee. Turning it off sends fee "0" through
            // channelCallback, which reloads the group afterwards.
            if (isChecked) {
                showFeeDialog();
            } else {
                GroupImApi.setGroupFee(groupId, owner, String.valueOf(0))
                        .execute(channelCallback);
            }
        } else if (recommendSwitch.getId() == buttonView.getId()) {
            // Recommendation shows a loading indicator for the request, but groupInfo is not
            // changed here.
            setRecommend(isChecked ? 1 : 0);

        } else if (joinNeedAgreeSwitch.getId() == buttonView.getId()) {
            GroupImApi.setAddNeedAgree(groupId, owner, isChecked ? 1 : 0).execute(null);
            if (groupInfo != null) {
                // Stored as the string "1" or "0", which is the form showGroupInfo checks with
                // textEquals.
                groupInfo.setAddNeedAgree(String.valueOf(isChecked ? 1 : 0));
            }
        }
        // Runs after every branch, including the fee and recommend branches that leave groupInfo
        // unchanged.
        GroupDetailManager.getInstance().saveGroupDetail(groupInfo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_group_name:
                if (groupInfo != null) {
                    // The name can be edited only when the group type is "0"; for other types the
                    // tap does nothing.
                    if (CommonUtil.textEquals(groupInfo.getGroupType(), "0")) {
                        ModifyGroupNameActivity.launch(this, groupId, this.groupInfo.getDisplayName(),
                                owner != null ? owner.getName() : null);
                    }
                }
                break;
            case R.id.layout_group_count_downer:
                if (groupInfo != null) {
                    // The countdown can be set only while the expire time is empty or "0"; once a
                    // time is set, the row ignores taps.
                    if (CommonUtil.isEmpty(groupInfo.getExpireTime()) || CommonUtil.textEquals(groupInfo.getExpireTime(), "0")) {
                        showCountDownDialog();
                    }
                }
                break;
            case R.id.layout_group_location:
                // The picker opens only if at least one requested permission comes back in
                // successList.
                PermissionFragment.getOrAddFragment(this).requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        new PermissionResultListener() {
                            @Override
                            public void onPermissionResult(ArrayList<String> successList, ArrayList<String> failList) {
                                if (successList.size() > 0) {
                                    // A null LatLng means no stored position, so the picker gets
                                    // no starting point.
                                    LatLng latlng = buildLatLng(groupInfo);
                                    AddressChooseActivity.startAddressChooseWithExtras(GroupOwnerSettingActivity.this,
                                            null, null,
                                            121, true, latlng);
                                }
                            }
                        });
                break;
            case R.id.layout_group_fee:
                // The fee row is visible only when the fee is above zero, so this tap changes an
                // existing amount.
                showFeeDialog();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer updates countDownView after the screen is gone.
        cancelCountDown();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called after each load and after a rename, so it must be able to run again on an already
     * filled screen.
     */
    private void showGroupInfo(GroupInfoEntity info) {
        groupNameView.setText(info.getDisplayName());
        // An empty address shows a prompt asking the owner to set a location.
        if (CommonUtil.isEmpty(info.getAddress())) {
            locationView.setText("设置位置，让附近的人找到群");
        } else {
            locationView.setText(info.getAddress());
        }
        // Without detaching, each setChecked below would call onCheckedChanged and send a request
        // to the server; the listeners are attached again further down.
        onlyOwnerSaySwitch.setOnCheckedChangeListener(null);
        onlyOwnerJoinSwitch.setOnCheckedChangeListener(null);
        onlyOwnerHideSwitch.setOnCheckedChangeListener(null);
        feeSwitch.setOnCheckedChangeListener(null);
        joinNeedAgreeSwitch.setOnCheckedChangeListener(null);
        onlyOwnerSaySwitch.setChecked(info.getForbidden() == 1);
        onlyOwnerJoinSwitch.setChecked(info.getInvite() == 1);
        // Both rows are hidden on every redraw, whatever the invite flag is.
        setViewVisibility(R.id.layout_join_need_owner_agree, View.GONE);
        setViewVisibility(R.id.layout_group_only_join, View.GONE);
        onlyOwnerHideSwitch.setChecked(info.getHidden() == 1);
        joinNeedAgreeSwitch.setChecked(CommonUtil.textEquals(info.getAddNeedAgree(), "1"));
        // The switch is on only when the fee parses to more than zero. For example, a fee of "9.9"
        // turns the switch on and shows "¥ 9.9", while "0" turns it off and hides the fee row. The
        // label shows the raw string.
        double fee = NumberUtils.toDouble(info.getFee());
        feeSwitch.setChecked(fee > 0);
        groupFeeView.setText(String.format("¥ %s", info.getFee()));
        View feeLayout = findViewById(R.id.layout_group_fee);
        feeLayout.setVisibility(fee > 0 ? View.VISIBLE : View.GONE);
        onlyOwnerSaySwitch.setOnCheckedChangeListener(this);
        onlyOwnerJoinSwitch.setOnCheckedChangeListener(this);
        onlyOwnerHideSwitch.setOnCheckedChangeListener(this);
        feeSwitch.setOnCheckedChangeListener(this);
        joinNeedAgreeSwitch.setOnCheckedChangeListener(this);
        refreshTags(info);
        // The countdown starts only when both times are present and the expiry is not "0". The
        // remaining time is expiry minus server time: an expiry of 5000000 and a server time of
        // 2000000 start the timer at 3000000.
        if (!CommonUtil.isEmpty(info.getExpireTime())
                && !CommonUtil.isEmpty(info.getServerCurrentTime())
                && !CommonUtil.textEquals(info.getExpireTime(), "0")) {
            long cur = NumberUtils.toLong(info.getExpireTime()) - NumberUtils.toLong(info.getServerCurrentTime());
            // Cancels the old timer first so two timers never write to the same view.
            cancelCountDown();
            countDownTimer = new CountdownHintTimer(cur, countDownView);
            countDownTimer.start();
        }
        // Group type "2" hides the recommend, name and countdown rows.
        if (CommonUtil.textEquals(info.getGroupType(), "2")) {
            setViewVisibility(R.id.layout_group_recommend, View.GONE);
            setViewVisibility(R.id.layout_group_name, View.GONE);
            setViewVisibility(R.id.layout_group_count_downer, View.GONE);
        }
    }

    /**
     * Rebuilds the tag area from nothing on each call: one removable view per non-null tag, then
     * an add button while fewer than five entries exist.
     */
    private void refreshTags(final GroupInfoEntity info) {
        tagsLayout.removeAllViews();
        final List<GroupTypedValue> tags = info.getTags();
        if (!CommonUtil.isEmptyList(tags)) {
            for (int i = 0; i < tags.size(); i++) {
                final GroupTypedValue tag = tags.get(i);
                if (tag != null) {
                    // The index is copied into a final local because the click listener captures
                    // it.
                    final int index = i;
                    View tagView = LayoutInflater.from(this).inflate(R.layout.item_person_own_tag, tagsLayout, false);
                    TextView tvText = tagView.findViewById(R.id.tv_text);
                    tagView.findViewById(R.id.tag_delete).setVisibility(View.VISIBLE);
                    tvText.setText(tag.getValue());
                    tagView.findViewById(R.id.tag_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tagsLayout.removeViewAt(index);
                            // Removes the tag object, saves the group, sends the tag list and then
                            // rebuilds the whole layout, which replaces the view removed just
                            // above.
                            info.getTags().remove(tag);
                            GroupDetailManager.getInstance().saveGroupDetail(info);
                            GroupImApi.updateGroupTags(groupId, owner != null ? owner.getName() : "群主",
                                    tags).execute(channelCallback);
                            refreshTags(info);
                        }
                    });
                    tagsLayout.addView(tagView);
                }
            }
        }
        // The count includes null entries: four entries still show the add button, five hide it.
        if (tags == null || tags.size() < 5) {
            View addView = LayoutInflater.from(this).inflate(R.layout.item_add_person_own_tag, tagsLayout, false);
            tagsLayout.addView(addView);
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddTagDialog();
                }
            });
        }
    }


    /**
     * Can be called when no timer exists; it clears the field so the next start begins from null.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private LatLng buildLatLng(GroupInfoEntity groupInfoEntity) {
        // A zero on either coordinate counts as no location and gives null.
        if (groupInfoEntity == null || groupInfoEntity.getLat() == 0 || groupInfoEntity.getLng() == 0) {
            return null;
        }
        return new LatLng(groupInfoEntity.getLat(), groupInfoEntity.getLng());
    }

    /**
     * The loading indicator covers only the request; the switch keeps whatever state the user gave
     * it whether the request succeeds or fails.
     */
    private void setRecommend(final int recommend) {
        String name = owner != null ? owner.getName() : null;
        GroupImApi.setGroupRecmd(groupId, name, recommend).execute(new ApiCallbackImpl<BaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                hideLoading();
            }

            @Override
            public void onFailure(BaseResult result, int errorCode, String errorMsg) {
                super.onFailure(result, errorCode, errorMsg);
                hideLoading();
            }

        });
    }

    private void initToolbar() {
        // The navigation icon closes the screen; the title comes from a string resource.
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTv = findViewById(R.id.tv_toolbar_center);
        titleTv.setText(CommonUtil.getString(R.string.group_setting_owner_label));
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * Starts two loads and both write groupInfo, so whichever returns last is what the screen
     * shows. Only the loadGroup result is saved and used to resolve the owner.
     */
    private void loadGroupInfo() {
        GroupManager.getInstance().loadGroup(groupId, new ResultCallback2<GroupInfoEntity>() {
            @Override
            public void onResult(GroupInfoEntity info) {
                groupInfo = info;
                // The save runs before the null check, so it also receives a null result.
                GroupDetailManager.getInstance().saveGroupDetail(groupInfo);
                if (groupInfo != null) {
                    showGroupInfo(groupInfo);
                }

                // The owner is resolved from the loaded group; until this returns, requests carry
                // no owner name.
                ImUserManager.getInstance().fetchByGroupDetail(groupInfo, new ResultCallback2<UserInfo2>() {
                    @Override
                    public void onResult(UserInfo2 user) {
                        owner = user;
                    }
                });
            }
        });
        // The fetchGroup result only replaces groupInfo and redraws; it is not saved here and does
        // not resolve the owner.
        GroupManager.getInstance().fetchGroup(groupId, true, new ResultCallback2<GroupInfoEntity>() {
            @Override
            public void onResult(GroupInfoEntity info) {
                groupInfo = info;
                if (groupInfo != null) {
                    showGroupInfo(groupInfo);
                }
            }
        });
    }

    /**
     * Shared by the fee and tag requests. Loading is hidden on both success and failure, and the
     * group is reloaded either way, so a rejected fee change puts the switch back to the server
     * value.
     */
    private GroupImApiCallback channelCallback = new GroupImApiCallback() {
        @Override
        public void onStart() {
            super.onStart();
            showLoading();
        }

        @Override
        public void onSuccess(BaseResult result) {
            super.onSuccess(result);
            hideLoading();
            loadGroupInfo();
        }

        @Override
        public void onFailure(BaseResult result, int resultCode, String resultMsg) {
            super.onFailure(result, resultCode, resultMsg);
            hideLoading();
            loadGroupInfo();
        }
    };

    private void showAddTagDialog() {
        CreateTagDialog dialog = new CreateTagDialog(this, "添加群标签");
        dialog.setListener(new CreateTagDialog.CreateTagListener() {
            @Override
            public void onConfirm(final String value) {
                // A value flagged as sensitive shows a tip and stops here, so no tag is added or
                // sent.
                if (SensitiveWordUtil.getInstance().showTipIfSensitive(GroupOwnerSettingActivity.this, value)) {
                    return;
                }
                if (groupInfo != null) {
                    // A group with no tag list gets an empty one, so the first tag can be added.
                    if (groupInfo.getTags() == null) {
                        groupInfo.setTags(new ArrayList<GroupTypedValue>());
                    }
                    // The tag is added locally and saved first, then the full list is sent and the
                    // layout rebuilt; the fifth tag removes the add button.
                    groupInfo.getTags().add(new GroupTypedValue(value));
                    GroupDetailManager.getInstance().saveGroupDetail(groupInfo);
                    GroupImApi.updateGroupTags(groupId, owner != null ? owner.getName() : "群主",
                            groupInfo.getTags()).execute(channelCallback);
                    refreshTags(groupInfo);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void showFeeDialog() {
        // The same time string is filled into both explanation texts shown in the fee dialog.
        String time = TimeUtil.getTimeString(GroupOwnerSettingActivity.this);
        String tip1 = CommonUtil.getString(R.string.group_fee_illustration1, time);
        String tip2 = CommonUtil.getString(R.string.group_fee_illustration2, time);
        CustomAmountDialog dialog = new CustomAmountDialog(GroupOwnerSettingActivity.this, new CustomAmountDialog.AmountListener() {
            @Override
            public void onAmountSet(float amount) {
                // The name is read when the amount is confirmed, so an owner resolved after the
                // dialog opened is still used.
                String owner = GroupOwnerSettingActivity.this.owner != null ? GroupOwnerSettingActivity.this.owner.getName() : null;
                GroupImApi.setGroupFee(groupId, owner, String.valueOf(amount))
                        .execute(channelCallback);
            }

            @Override
            public void cancel() {
                // Cancelling puts the switch and fee row back to the stored fee, detaching the
                // listener first so this reset sends no request.
                if (groupInfo == null) {
                    return;
                }
                feeSwitch.setOnCheckedChangeListener(null);
                double fee = NumberUtils.toDouble(groupInfo.getFee());
                feeSwitch.setChecked(fee > 0);
                findViewById(R.id.layout_group_fee).setVisibility(fee > 0 ? View.VISIBLE : View.GONE);
                feeSwitch.setOnCheckedChangeListener(GroupOwnerSettingActivity.this);
            }
        }, tip1, tip2);
        // The dialog limits the amount to the range 1 to 5000.
        dialog.setRange(1, 5000);
        dialog.show();
    }

    private void showCountDownDialog() {
        SetGroupExpireDialog dialog = new SetGroupExpireDialog(this, new SetGroupExpireDialog.ExpireListener() {
            @Override
            public void onExpireSet(int hours) {
                // Hours are turned into milliseconds: 24 hours gives 24 × 60 × 60 × 1000 =
                // 86400000.
                final long time = NumberUtils.toLong(String.valueOf(hours * 60 * 60 * 1000));
                GroupImApi.setGroupExpire(groupId, time).execute(new ApiCallbackImpl<BaseResult>() {

                    @Override
                    public void onSuccess(BaseResult result) {
                        super.onSuccess(result);
                        if (groupInfo != null) {
                            // On success the duration is stored as the expire time, the countdown
                            // restarts from the full duration, and a NameTimeEvent with the group
                            // id and time is posted.
                            groupInfo.setExpireTime(String.valueOf(time));
                            GroupDetailManager.getInstance().saveGroupDetail(groupInfo);
                        }
                        cancelCountDown();
                        countDownTimer = new CountdownHintTimer(time, countDownView);
                        countDownTimer.start();

                        EventBus.getDefault().post(new NameTimeEvent(groupId, time));
                    }

                    @Override
                    public void onFailure(BaseResult result, int errorCode, String errorMsg) {
                        super.onFailure(result, errorCode, errorMsg);
                        // 619: the group has a scheduled or ongoing course
                        if (errorCode == 619) {
                            // The alert appears only for this error code; other failures show
                            // nothing beyond what the base callback does.
                            DialogUtil.showAlertDialog(GroupOwnerSettingActivity.this, null, "该群有带播放或正在播放的课程，无法设置倒计时",
                                    null, "知道了", null, null);
                        }
                    }
                });
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }
}
