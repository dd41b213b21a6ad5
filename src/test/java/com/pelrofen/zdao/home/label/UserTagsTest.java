/*
 * Tests the tag screen UserTagActivity and its chooser UserTagChooseActivity, both fed one
 * tag_manage answer with six tags in one group and one tag already marked familiar. The first test
 * picks a tag in the chooser and returns to the tag screen. It then expects both tags in the
 * update POST sent when leaving that screen. The second test checks the chooser's toast when
 * nothing is chosen and its cap of five choices, read back through UserTagManager.
 */
package com.pelrofen.zdao.home.label;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static com.pelrofen.zdao.home.HomeScreens.host;
import static com.pelrofen.zdao.home.HomeScreens.json;
import static com.pelrofen.zdao.home.HomeScreens.open;
import static com.pelrofen.zdao.home.HomeScreens.request;
import static com.pelrofen.zdao.home.HomeScreens.rowTexts;
import static com.pelrofen.zdao.home.HomeScreens.signedIn;
import static com.pelrofen.zdao.home.HomeScreens.text;
import static com.pelrofen.zdao.home.HomeScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The user's tags (the people they know and want to know) and choosing them. */
@RunWith(RobolectricTestRunner.class)
public class UserTagsTest {

    /**
     * Six tags under one title, so choosing all of them goes one past the five-tag cap.
     * user_selected holds one familiar tag and no interested ones.
     */
    private static final String TAGS = "{\"conf_list\":[{\"title\":\"行业\",\"list\":["
            + "{\"tag_id\":\"1\",\"tag\":\"互联网\"},{\"tag_id\":\"2\",\"tag\":\"金融\"},{\"tag_id\":\"3\",\"tag\":\"教育\"},"
            + "{\"tag_id\":\"4\",\"tag\":\"医疗\"},{\"tag_id\":\"5\",\"tag\":\"制造\"},{\"tag_id\":\"6\",\"tag\":\"物流\"}]}],"
            + "\"user_selected\":{\"familiar\":[{\"tag_id\":\"1\",\"tag\":\"互联网\"}],\"interested\":[]}}";

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = signedIn();
    }

    /** Clicks the row of the chooser's right list that reads title. */
    private static void choose(UserTagChooseActivity chooser, String title) {
        // Rows are matched by their tv_title text. If the title is absent, indexOf gives -1,
        // getChildAt returns null and the click throws.
        RecyclerView list = chooser.findViewById(R.id.right_recycler_view);
        int row = rowTexts(list, R.id.tv_title).indexOf(title);
        list.getChildAt(row).performClick();
    }

    @Test
    public void chosenTagIsSavedWhenLeavingTheTagScreen() {
        server.answerData("/user/tag_manage", json(TAGS));
        // Kept as a controller so the test can pause, stop, restart and resume the tag screen by
        // hand around the chooser.
        ActivityController<UserTagActivity> controller = Robolectric.buildActivity(UserTagActivity.class).setup();
        UserTagActivity tags = controller.get();
        waitUntil("the saved tags", () -> "互联网".equals(text(tags, R.id.tv_family_tag)));
        assertEquals(tags.getString(R.string.choose_label), text(tags, R.id.looking_tag_choose));

        tags.findViewById(R.id.looking_to_know).performClick();
        // Moves the tag screen to the background, as launching the chooser on a device would,
        // before the chooser is fetched.
        controller.pause().stop();
        UserTagChooseActivity chooser = open(tags, UserTagChooseActivity.class);
        assertEquals(chooser.getString(R.string.looking_area), text(chooser, R.id.tv_toolbar_center));
        choose(chooser, "金融");
        // After one choice the chooser holds exactly one chip in flow_container.
        assertEquals(1, ((ViewGroup) chooser.findViewById(R.id.flow_container)).getChildCount());
        chooser.findViewById(R.id.tv_toolbar_right).performClick();
        assertTrue(chooser.isFinishing());
        // Once restarted and resumed, the tag screen shows the chosen tag under tv_looking_tag.
        controller.restart().resume();
        assertEquals("金融", text(tags, R.id.tv_looking_tag));

        // The save goes out on back press, not when the chooser closes. It is an update carrying
        // both the new tag and the familiar tag from the first answer.
        tags.onBackPressed();
        waitUntil("the save", () -> "POST".equals(request(server, "/user/tag_manage").method));
        ApiStubServer.Request saved = request(server, "/user/tag_manage");
        assertEquals("update", saved.queryParam("op_type"));
        assertTrue(saved.body, saved.body.contains("金融") && saved.body.contains("互联网"));
        waitUntil("the screen to close", tags::isFinishing);
    }

    @Test
    public void chooserKeepsToFiveTagsAndAsksForOneBeforeSaving() {
        server.answerData("/user/tag_manage", json(TAGS));
        FragmentActivity host = host();
        // INTERESTED_TAG picks the group being edited, and the same key reads the stored choices
        // from UserTagManager at the end.
        UserTagChooseActivity.start(host, "INTERESTED_TAG");
        UserTagChooseActivity chooser = open(host, UserTagChooseActivity.class);
        waitUntil("the tag list", () -> rowTexts(chooser.findViewById(R.id.right_recycler_view), R.id.tv_title).size() == 6);

        // Saving with nothing chosen gives the please_choose_tag toast and keeps the chooser open.
        chooser.findViewById(R.id.tv_toolbar_right).performClick();
        assertEquals(chooser.getString(R.string.please_choose_tag), ShadowToast.getTextOfLatestToast());
        assertTrue(!chooser.isFinishing());

        // Six clicks in order: the sixth is refused with the cap toast, leaving five tags stored.
        for (String title : new String[]{"互联网", "金融", "教育", "医疗", "制造", "物流"}) {
            choose(chooser, title);
        }
        assertEquals("最多只能选择5项哦～", ShadowToast.getTextOfLatestToast());
        assertEquals(5, UserTagManager.getInstance().getTags("INTERESTED_TAG").size());
    }
}
