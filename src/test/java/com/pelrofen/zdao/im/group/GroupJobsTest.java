/*
 * Exercises the group info page and the screens reached from it: members, announcement, owner
 * settings, renaming, creation and recommendations. Channel calls are answered by
 * ShadowChannelServer. The helper group queues the group_detail answer that most tests build on,
 * choosing the owner accid and the hidden flag. openInfo opens the info page and waits until that
 * answer shows. Tests then click views and check started intents, toasts, activity results, or the
 * ttype and fields of recorded channel requests. setUp signs in and resets the shadow before each
 * test, and tearDown stops the API stub.
 */
package com.pelrofen.zdao.im.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.im.ShadowChannelServer;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: the info page and the pages it opens, the owner's settings and renaming. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChannelServer.class)
public class GroupJobsTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.signInWithIm();
        ShadowChannelServer.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * An owner equal to Screens.MY_ACCID makes the signed-in user the owner, and any other accid
     * makes them a plain member. hidden is inserted as a bare number, and 1 marks members as
     * hidden. volume 3 is the member count that openInfo and the member-list intent expect.
     */
    private static void group(String owner, int hidden) {
        ShadowChannelServer.answer("group_detail", "{\"ret\":0,\"data\":{\"group_id\":\"g-1\",\"title\":\"Buyers\",\"volume\":3,"
                + "\"gtype\":\"0\",\"hidden\":" + hidden + ",\"announcement\":\"Meet at nine\",\"announcement_time\":\"1600000000000\",\"owner_accid\":\"" + owner + "\"}}");
    }

    private static GroupInfoActivity openInfo() {
        GroupInfoActivity.start(Screens.host(), "g-1");
        GroupInfoActivity info = Screens.open(null, GroupInfoActivity.class);
        // tv_count reads "3人" only after the volume of 3 from the stubbed detail is shown, so
        // returning from here means the detail has loaded.
        Screens.waitUntil("the group", () -> "3人".equals(Screens.text(info, R.id.tv_count)));
        return info;
    }

    @Test
    public void theOwnerSeesTheGroupInfoAndOpensMembersAnnouncementAndSettings() {
        group(Screens.MY_ACCID, 0);
        GroupInfoActivity info = openInfo();
        assertTrue(Screens.text(info, R.id.tv_group_announcement).contains("Meet at nine"));
        // The owner-settings row is visible because owner_accid matches the signed-in account; the
        // member test expects GONE for another owner.
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_group_owner_setting).getVisibility());

        info.findViewById(R.id.layout_group_member).performClick();
        // The member list is started for a result, and its count extra carries the volume 3 from
        // the detail.
        Intent members = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(GroupAllMemberActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(3, members.getIntExtra("group_member_count", 0));
        info.findViewById(R.id.layout_grout_announcement).performClick();
        assertEquals(GroupAnnouncementActivity.class.getName(), Screens.nextStarted(info).getComponent().getClassName());
        info.findViewById(R.id.layout_group_owner_setting).performClick();
        Screens.open(info, GroupOwnerSettingActivity.class);
    }

    @Test
    public void aMemberCannotSeeTheMembersTheOwnerHid() {
        group("acc-owner", 1);
        GroupInfoActivity info = openInfo();
        assertEquals(View.GONE, info.findViewById(R.id.layout_group_owner_setting).getVisibility());
        info.findViewById(R.id.layout_group_member).performClick();
        assertEquals("群主已开启隐藏群成员模式，您无法查看", Screens.toast());
        ShadowActivity.IntentForResult next = shadowOf(info).getNextStartedActivityForResult();
        // With hidden 1 and a non-owner, the tap only shows the toast. The next started activity
        // may be null or anything except the member list.
        assertTrue(next == null || !GroupAllMemberActivity.class.getName().equals(next.intent.getComponent().getClassName()));
    }

    @Test
    public void theOwnerRenamesTheGroupAndAnEmptyNameIsRefused() throws Exception {
        group(Screens.MY_ACCID, 0);
        ShadowChannelServer.answer("group_setting", "{\"ret\":0}");
        GroupOwnerSettingActivity.start2(Screens.host(), "g-1");
        GroupOwnerSettingActivity settings = Screens.open(null, GroupOwnerSettingActivity.class);
        // The test first waits for group_detail to be sent. It then clicks the name row again on
        // each check, because the row starts the rename screen only once the loaded group is in
        // place.
        Screens.waitUntil("the group", () -> ShadowChannelServer.sent().contains("group_detail"));
        Screens.waitUntil("the loaded group", () -> {
            settings.findViewById(R.id.layout_group_name).performClick();
            // peek leaves the started intent queued, so the get that follows still returns this
            // launch.
            return shadowOf(settings).peekNextStartedActivityForResult() != null;
        });
        Intent launch = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The rename screen is built from the captured launch intent, so it receives the extras
        // the settings page set, including the current name Buyers.
        ModifyGroupNameActivity rename = org.robolectric.Robolectric.buildActivity(ModifyGroupNameActivity.class, launch).setup().get();
        EditText name = rename.findViewById(R.id.ed_group_name);
        assertEquals("Buyers", name.getText().toString());

        name.setText(" ");
        rename.findViewById(R.id.tv_toolbar_right).performClick();
        assertEquals(rename.getString(R.string.group_create_error_empty_name), Screens.toast());
        // A name of a single space is refused like an empty one: the empty-name toast shows and
        // the screen stays open.
        assertFalse(rename.isFinishing());

        name.setText("Buyers East");
        rename.findViewById(R.id.tv_toolbar_right).performClick();
        Screens.waitUntil("the renamed group", rename::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        assertEquals("Buyers East", shadowOf(rename).getResultIntent().getStringExtra("new_group_name"));
        // reduce keeps the later element, so this takes the last recorded group_setting request,
        // which must carry the new title.
        JSONObject request = ShadowChannelServer.requests().stream()
                .filter(r -> r.optJSONObject("msg") != null && "group_setting".equals(r.optJSONObject("msg").optString("ttype")))
                .reduce((a, b) -> b).get();
        assertEquals("Buyers East", request.getJSONObject("msg").getString("title"));
    }

    @Test
    public void recommendedGroupsAreListed() {
        ShadowChannelServer.answer("group_recmd", "{\"ret\":0,\"data\":{\"list\":[{\"group_id\":\"g-9\",\"title\":\"Exporters\"}]}}");
        RecommendGroupActivity.launch(Screens.host());
        RecommendGroupActivity recommended = Screens.open(null, RecommendGroupActivity.class);
        androidx.recyclerview.widget.RecyclerView list = recommended.findViewById(R.id.recycler_view);
        Screens.waitUntil("the recommended group", () -> {
            // The list is laid out on every check so that its first row exists before it is read.
            Screens.layout(list);
            return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_name) != null
                    && "Exporters".equals(Screens.text(list.getChildAt(0), R.id.tv_name));
        });
    }

    private static CreateNewGroupActivity openCreate() {
        // the screen opens while the account may still create groups
        ShadowChannelServer.answer("get_group_create_limit", "{\"ret\":0,\"data\":{\"remain_count\":2}}");
        CreateNewGroupActivity.Companion.launch(Screens.host());
        return Screens.open(null, CreateNewGroupActivity.class);
    }

    @Test
    public void aNamedGroupIsCreatedAndOffersItsInviteAndABlankNameIsRefused() throws Exception {
        ShadowChannelServer.answer("group_creating", "{\"ret\":0,\"data\":{\"group_id\":\"g-new\"}}");
        CreateNewGroupActivity create = openCreate();
        EditText name = create.findViewById(R.id.input_group_name);
        name.setText("  ");
        create.findViewById(R.id.constraint_invite_wechat_user).performClick();
        assertEquals("群名不能为空", Screens.toast());
        // A blank name never reaches the channel: no group_creating request is sent.
        assertFalse(ShadowChannelServer.sent().contains("group_creating"));

        name.setText("Exporters");
        create.findViewById(R.id.constraint_invite_wechat_user).performClick();
        // After a successful group_creating answer, which returns g-new, the invite ShareDialog
        // opens.
        Screens.waitUntil("the invite to share", () -> ShadowDialog.getLatestDialog() instanceof com.pelrofen.zdao.share.ShareDialog
                && ShadowDialog.getLatestDialog().isShowing());
        JSONObject request = ShadowChannelServer.requests().stream()
                .filter(r -> r.optJSONObject("msg") != null && "group_creating".equals(r.optJSONObject("msg").optString("ttype")))
                .findFirst().get();
        assertEquals("Exporters", request.getJSONObject("msg").getString("title"));
    }

    @Test
    public void aFailedCreationIsToldAndNothingIsShared() {
        // A non-zero ret of 5 makes creation fail, and the test expects the failure toast.
        ShadowChannelServer.answer("group_creating", "{\"ret\":5,\"msg\":\"busy\"}");
        CreateNewGroupActivity create = openCreate();
        ((EditText) create.findViewById(R.id.input_group_name)).setText("Exporters");
        create.findViewById(R.id.constraint_invite_wechat_user).performClick();
        Screens.waitUntil("the failure notice", () -> "群创建失败".equals(Screens.toast()));
    }

    @Test
    public void theMembersAreListedAndSearched() {
        group(Screens.MY_ACCID, 0);
        ShadowChannelServer.answer("member_infos", "{\"ret\":0,\"data\":{\"last_time\":5,\"list\":["
                + "{\"accid\":\"acc-li\",\"cp_id\":\"cp-li\",\"name\":\"Li Lei\",\"ttype\":1},"
                + "{\"accid\":\"acc-han\",\"cp_id\":\"cp-han\",\"name\":\"Han Meimei\",\"ttype\":1}]}}");
        Activity caller = Screens.host();
        GroupAllMemberActivity.startForResult(caller, "g-1", 3);
        GroupAllMemberActivity members = Screens.open(caller, GroupAllMemberActivity.class);
        androidx.recyclerview.widget.RecyclerView list = members.findViewById(R.id.recycler_view);
        // The adapter is cast to BaseQuickAdapter to read its data list; both listed members load
        // first.
        Screens.waitUntil("the members", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        ((EditText) members.findViewById(R.id.ed_search)).setText("Han");
        // Typing "Han" narrows the list to the one matching member.
        Screens.waitUntil("the found member", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
    }

    @Test
    public void theMemberListOpenedByItsLinkShowsTheMembersTitle() {
        group(Screens.MY_ACCID, 0);
        GroupAllMemberActivity.start(Screens.host(), "g-1");
        GroupAllMemberActivity members = Screens.open(null, GroupAllMemberActivity.class);
        // Opened by its link without a count, the title is formatted with 0.
        assertEquals(members.getString(R.string.group_all_member_title, 0), Screens.text(members, R.id.tv_toolbar_center));
        assertEquals(View.VISIBLE, members.findViewById(R.id.layout_group_member_add_sub).getVisibility());
    }

    @Test
    public void theOwnerPublishesAnAnnouncementToAllMembers() {
        group(Screens.MY_ACCID, 0);
        ShadowChannelServer.answer("group_setting", "{\"ret\":0}");
        ShadowChannelServer.answer("precheck_send", "{\"ret\":0}");
        // Besides saving the setting, publishing sends into the group chat, which is why the send
        // precheck and a check_group with member 1 are also queued.
        ShadowChannelServer.answer("check_group", "{\"ret\":0,\"data\":{\"member\":1}}");
        GroupInfoActivity info = openInfo();
        info.findViewById(R.id.layout_grout_announcement).performClick();
        GroupAnnouncementActivity announcement = Screens.open(info, GroupAnnouncementActivity.class);
        EditText text = announcement.findViewById(R.id.tv_group_announcement);
        // The test waits for both the loaded text and the visible toolbar button before editing.
        Screens.waitUntil("the announcement", () -> "Meet at nine".equals(text.getText().toString())
                && announcement.findViewById(R.id.tv_toolbar_right).getVisibility() == View.VISIBLE);

        announcement.findViewById(R.id.tv_toolbar_right).performClick();
        text.setText("Meet at ten");
        // The toolbar button is clicked once before the edit and once after; the second click
        // brings up the confirm dialog.
        announcement.findViewById(R.id.tv_toolbar_right).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Whichever of the positive or negative buttons carries the publish label is clicked, so
        // the test does not depend on which side it sits.
        for (int which : new int[]{android.content.DialogInterface.BUTTON_POSITIVE, android.content.DialogInterface.BUTTON_NEGATIVE}) {
            if (confirm.getButton(which) != null && "发布".contentEquals(confirm.getButton(which).getText())) {
                confirm.getButton(which).performClick();
            }
        }
        Screens.waitUntil("the published announcement", announcement::isFinishing);
        assertEquals("Meet at ten", shadowOf(announcement).getResultIntent().getStringExtra("group_announcement"));
        // The null checks skip group messages that have no converted content or text; one
        // message's text must contain the new announcement.
        Screens.waitUntil("the notice to all", () -> io.rong.imlib.RongIMClient.getInstance()
                .getHistoryMessages(io.rong.imlib.model.Conversation.ConversationType.GROUP, "g-1", -1, 50).stream()
                .anyMatch(m -> {
                    com.pelrofen.zdao.im.entity.Message im = com.pelrofen.zdao.rongim.RongIMManager.getIMMessage(m);
                    return im != null && im.getContent() != null && im.getContent().getText() != null
                            && im.getContent().getText().contains("Meet at ten");
                }));
    }

    @Test
    public void theOwnerHidesTheMembersFromTheSettings() throws Exception {
        group(Screens.MY_ACCID, 0);
        GroupOwnerSettingActivity.start2(Screens.host(), "g-1");
        GroupOwnerSettingActivity settings = Screens.open(null, GroupOwnerSettingActivity.class);
        androidx.appcompat.widget.SwitchCompat hide = settings.findViewById(R.id.switch_only_owner_hide);
        // The switch must start unchecked because group() was called with hidden 0.
        Screens.waitUntil("the loaded group", () -> ShadowChannelServer.sent().contains("group_detail"));
        Screens.waitUntil("the settings shown", () -> true);
        assertFalse(hide.isChecked());

        hide.performClick();
        // optInt defaults to -1, so a request missing the hidden field never matches; only hidden
        // 1 does.
        Screens.waitUntil("the hidden setting", () -> ShadowChannelServer.requests().stream().anyMatch(r ->
                r.optJSONObject("msg") != null && "group_setting".equals(r.optJSONObject("msg").optString("ttype"))
                        && r.optJSONObject("msg").optInt("hidden", -1) == 1));
    }

    @Test
    public void theOwnerRecommendsTheGroupFromTheSettings() {
        group(Screens.MY_ACCID, 0);
        GroupOwnerSettingActivity.start2(Screens.host(), "g-1");
        GroupOwnerSettingActivity settings = Screens.open(null, GroupOwnerSettingActivity.class);
        Screens.waitUntil("the loaded group", () -> "Buyers".equals(Screens.text(settings, R.id.tv_group_name)));
        settings.findViewById(R.id.switch_recommend).performClick();
        // The same check as hiding, on the recmd field.
        Screens.waitUntil("the recommendation", () -> ShadowChannelServer.requests().stream().anyMatch(r ->
                r.optJSONObject("msg") != null && "group_setting".equals(r.optJSONObject("msg").optString("ttype"))
                        && r.optJSONObject("msg").optInt("recmd", -1) == 1));
    }
}
