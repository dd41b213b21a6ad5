/*
 * Checks the order in which the fragment template calls its hooks when a fragment is added, and
 * that event-bus registration and visibility calls come in matching pairs. SampleFragment
 * overrides each hook and appends a name to steps, so one list comparison checks the whole order.
 * The single test first adds the fragment to a live activity, then posts an event, then hides the
 * fragment and finally destroys the activity, asserting after each step.
 */
package com.pelrofen.zdao.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fragment template: arguments, views, data, listeners; events and visibility in pairs. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /** Written the way the program's fragments use the template's other hook names. */
    public static class SampleFragment extends BaseFragment {
        /**
         * Holds one entry per hook call, in call order. The test compares the whole list, so any
         * extra hook call the template makes changes the expected list.
         */
        final List<String> steps = new ArrayList<>();
        /**
         * Holds the events the bus delivered to onText, in delivery order.
         */
        final List<String> received = new ArrayList<>();
        String city;
        /**
         * Is set by initView, which checks that the view passed in is the inflated layout holding
         * tv_confirm.
         */
        boolean confirmFound;

        @Override
        protected int getLayoutRes() {
            return R.layout.dialog_confirm_position;
        }

        @Override
        protected void parseArguments(Bundle bundle) {
            city = bundle.getString("city");
            steps.add("parseArguments");
        }

        @Override
        protected void initView(View view) {
            // Is true only when the view handed to initView comes from getLayoutRes's layout,
            // because tv_confirm is looked up in it.
            confirmFound = view.findViewById(R.id.tv_confirm) != null;
            steps.add("initView");
        }

        @Override
        protected void initData(View view) {
            steps.add("initData");
        }

        @Override
        protected void initData(Bundle arguments) {
            steps.add("initData " + arguments.getString("city"));
        }

        @Override
        protected void initListener(View view) {
            steps.add("initListener");
        }

        @Override
        protected void registerEventBus() {
            super.registerEventBus();
            EventBus.getDefault().register(this);
        }

        /**
         * Is the other half of registerEventBus; the final check that the fragment is no longer
         * registered depends on the template calling it on teardown.
         */
        @Override
        protected void unregisterEventBus() {
            super.unregisterEventBus();
            EventBus.getDefault().unregister(this);
        }

        @Override
        protected void onVisible() {
            steps.add("visible");
        }

        @Override
        protected void onInvisible() {
            steps.add("invisible");
        }

        /**
         * Has no thread mode given, so EventBus delivers on the posting thread, and the assertion
         * right after post already sees the text.
         */
        @Subscribe
        public void onText(String text) {
            received.add(text);
        }
    }

    @Test
    public void runsTheStepsAndPairsEventsAndVisibility() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        SampleFragment fragment = new SampleFragment();
        Bundle args = new Bundle();
        args.putString("city", "杭州市");
        fragment.setArguments(args);
        // commitNow runs the add synchronously, and idling the main looper then runs any work the
        // fragment posted to it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();

        assertEquals("杭州市", fragment.city);
        assertTrue(fragment.confirmFound);
        // Expects parseArguments, then the Bundle form of initData with the city read back from
        // the arguments, then initView, the View form of initData and initListener, and last the
        // first "visible".
        assertEquals(Arrays.asList("parseArguments", "initData 杭州市", "initView", "initData", "initListener", "visible"),
                fragment.steps);

        EventBus.getDefault().post("refresh");
        assertEquals(Arrays.asList("refresh"), fragment.received);

        // Hiding through a transaction should make the template call onInvisible, so the last step
        // becomes "invisible".
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        assertEquals("invisible", fragment.steps.get(fragment.steps.size() - 1));

        controller.pause().stop().destroy();
        // Pause, stop and destroy end with the fragment unregistered, which shows
        // unregisterEventBus ran and reached EventBus.
        assertFalse(EventBus.getDefault().isRegistered(fragment));
        // Hidden already, so pausing adds no second "invisible".
        assertEquals(1, fragment.steps.stream().filter("invisible"::equals).count());
    }
}
