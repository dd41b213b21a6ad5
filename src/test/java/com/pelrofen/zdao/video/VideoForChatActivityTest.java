/*
 * Launches the chat video screen and the business video screen through their Launcher.start
 * helpers. It then inspects the activity created, the fragment it hosts and whether it is
 * finishing. Launch intents are read from the caller's shadow rather than started for real. The
 * business case relies on HomeScreens helpers and a stub API server.
 */
package com.pelrofen.zdao.video;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.home.HomeScreens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screen of a chat message: it plays the message's video in its player and closes from the player; and that of a business. */
@RunWith(RobolectricTestRunner.class)
public class VideoForChatActivityTest {

    @Test
    public void opensThePlayerOnTheMessagesVideoAndClosesFromIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoForChatActivity.Launcher.start(caller, "https://media.example/v/clip.mp4");
        // Launcher.start only records an intent on the caller. Building the activity from
        // getNextStartedActivity creates the screen with that intent's extras.
        VideoForChatActivity screen = Robolectric.buildActivity(VideoForChatActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        VideoPlayFragment player = (VideoPlayFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(player.isResumed());
        assertTrue(screen.findViewById(R.id.video_view).isShown());
        assertFalse(screen.isFinishing());
        // The close icon lives in the player's layout, yet clicking it finishes the host activity.
        screen.findViewById(R.id.iv_player_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBusinessVideoFromALinkStaysOpenOnceItsDetailArrives() throws Exception {
        // The reply for the detail endpoint is registered before the screen opens, so the screen's
        // first request is answered with the stubbed content.
        ApiStubServer server = HomeScreens.signedIn();
        server.answerData("/yemai/busoppty/business_oppty_detail", HomeScreens.json("{\"content\":{\"text\":\"Solar panels wanted\"}}"));
        FragmentActivity caller = HomeScreens.host();
        VideoForBusinessActivity.Launcher.start(caller, "b1", 2, "https://media.example/v/clip.mp4");
        VideoForBusinessActivity screen = HomeScreens.open(caller, VideoForBusinessActivity.class);

        TextView content = screen.findViewById(R.id.tv_content);
        // The detail arrives asynchronously, so waitUntil polls until the text view shows it. Only
        // then is the screen checked to still be open.
        HomeScreens.waitUntil("the business detail", () -> "Solar panels wanted".contentEquals(content.getText()));
        assertFalse(screen.isFinishing());
    }
}
