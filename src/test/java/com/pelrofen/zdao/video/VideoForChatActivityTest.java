package com.pelrofen.zdao.video;

import android.app.Activity;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screen of a chat message: it plays the message's video in its player and closes from the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoForChatActivityTest {

    @Test
    public void opensThePlayerOnTheMessagesVideoAndClosesFromIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoForChatActivity.Launcher.start(caller, "https://media.example/v/clip.mp4");
        VideoForChatActivity screen = Robolectric.buildActivity(VideoForChatActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        VideoPlayFragment player = (VideoPlayFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(player.isResumed());
        assertTrue(screen.findViewById(R.id.video_view).isShown());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.iv_player_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
