/*
 * Exercises BaseActivity through two small subclasses that record each template hook in a steps
 * list. SampleScreen shows the order in which creation calls the hooks, that extras reach both
 * readArguments and initData(Bundle), and that setClickListener wires a view by id. It also drives
 * showLoading, hideLoading and showLoadFailed on the LoadingDialog. ListeningScreen covers the
 * remaining hooks: event-bus registration tied to the lifecycle, saved-state restore, setupData
 * and onPageStart.
 */
package com.pelrofen.zdao.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screen template: layout, extras, views, data, then listeners; and its loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen written against the template the way the program's screens are. */
    public static class SampleScreen extends BaseActivity {
        /**
         * Hook names are appended in the order BaseActivity calls them, and tests compare the
         * whole list.
         */
        final List<String> steps = new ArrayList<>();
        String city;

        @Override
        protected int getLayoutId() {
            // Any existing layout will do as long as it contains tv_confirm, which findViews and
            // bindListeners look up.
            return R.layout.dialog_confirm_position;
        }

        @Override
        protected void readArguments(Bundle bundle) {
            city = bundle.getString("city");
            steps.add("readArguments");
        }

        @Override
        protected void findViews() {
            // Records whether tv_confirm can be found when this hook runs; true means the layout
            // was already set.
            steps.add("findViews " + (findViewById(R.id.tv_confirm) != null));
        }

        @Override
        protected void initViews() {
            steps.add("initViews");
        }

        @Override
        protected void initData() {
            steps.add("initData");
        }

        /**
         * Receives the intent extras and runs right after readArguments, before any view is looked
         * up.
         */
        @Override
        protected void initData(Bundle extras) {
            steps.add("initData " + extras.getString("city"));
        }

        @Override
        protected void loadData() {
            steps.add("loadData");
        }

        @Override
        protected void bindListeners() {
            setClickListener(R.id.tv_confirm, v -> steps.add("confirm"));
            steps.add("bindListeners");
        }
    }

    @Test
    public void runsTheStepsInOrderWithTheExtras() {
        Intent intent = new Intent().putExtra("city", "上海市");
        SampleScreen screen = Robolectric.buildActivity(SampleScreen.class, intent).setup().get();
        assertEquals("上海市", screen.city);
        // readArguments and initData(extras) come first, then findViews sees the layout, then the
        // plain initData, loadData and bindListeners follow. Any reordering in BaseActivity breaks
        // this list.
        assertEquals(Arrays.asList("readArguments", "initData 上海市", "findViews true", "initViews", "initData",
                "loadData", "bindListeners"), screen.steps);
        ((TextView) screen.findViewById(R.id.tv_confirm)).performClick();
        assertEquals("confirm", screen.steps.get(screen.steps.size() - 1));
    }

    /** A screen started without extras that has called showLoading: its loading dialog is up. */
    private static SampleScreen screenShowingLoading() {
        // Built without an intent, so readArguments is skipped, which the next test checks.
        SampleScreen screen = Robolectric.buildActivity(SampleScreen.class).setup().get();
        screen.showLoading();
        // Idling runs anything that showLoading posted, before the latest dialog is inspected.
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    @Test
    public void showLoadingOpensTheLoadingDialogAndHideLoadingClosesIt() {
        SampleScreen screen = screenShowingLoading();
        assertFalse(screen.steps.contains("readArguments"));
        screen.hideLoading();
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showLoadFailedClosesTheLoadingDialogAndTellsTheUser() {
        SampleScreen screen = screenShowingLoading();
        screen.showLoadFailed();
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failure path both closes the dialog and shows the load_failed toast.
        assertEquals(screen.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
    }

    /** A screen that listens for events while it lives, the way the program's screens register. */
    public static class ListeningScreen extends BaseActivity {
        final List<String> steps = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_confirm_position;
        }

        @Override
        protected void registerBus() {
            // super is called first, then this screen registers itself on the default EventBus so
            // that onText receives posts.
            super.registerBus();
            EventBus.getDefault().register(this);
            steps.add("register");
        }

        @Override
        protected void unregisterBus() {
            super.unregisterBus();
            EventBus.getDefault().unregister(this);
        }

        @Override
        protected void setupData() {
            steps.add("setupData");
        }

        @Override
        protected void onPageStart() {
            steps.add("pageStart");
        }

        @Override
        protected void onRestoreState(Bundle savedInstanceState) {
            // Reads back the "kept" value the test put into the saved bundle.
            steps.add("restore " + savedInstanceState.getString("kept"));
        }

        @Subscribe
        public void onText(String text) {
            steps.add("event " + text);
        }
    }

    @Test
    public void registersForEventsWhileAliveAndRestoresSavedState() {
        Bundle saved = new Bundle();
        saved.putString("kept", "tab2");
        ActivityController<ListeningScreen> controller = Robolectric.buildActivity(ListeningScreen.class)
                .create(saved).start().resume();
        ListeningScreen screen = controller.get();
        EventBus.getDefault().post("hello");
        // Restore runs during create, before registration; setupData and onPageStart follow, and
        // the event lands last, after resume.
        assertEquals(Arrays.asList("restore tab2", "register", "setupData", "pageStart", "event hello"),
                screen.steps);
        controller.pause().stop().destroy();
        // After destroy the screen must be off the bus, which shows that unregisterBus ran during
        // teardown.
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }
}
