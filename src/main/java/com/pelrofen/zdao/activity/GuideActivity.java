/*
 * Shows the first-launch guide as a ViewPager of full-screen images taken from PAGES. A start
 * button stays hidden until the last page is selected, and a page-change listener updates it on
 * every swipe. Tapping the button records in AppPreferences that the guide was shown, opens the
 * home screen and closes this screen.
 */
package com.pelrofen.zdao.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.AppPreferences;

/**
 * The guide shown once, on the first launch: a few pages swiped through, the last with the button
 * that starts the app. The splash opens it while the guide has not been shown.
 */
public class GuideActivity extends AppCompatActivity {

    /**
     * The order of this array is the order of the pages, and its length decides which page shows
     * the start button; with three images that is position 2.
     */
    private static final int[] PAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    private View startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager pager = findViewById(R.id.view_pager);
        startButton = findViewById(R.id.launch_guide_uesr_now);
        pager.setAdapter(new GuidePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateStartButton(position);
            }
        });
        // The listener reports only later page changes, so the first page's state is set here;
        // with a single image the button would show at once.
        updateStartButton(0);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterApp();
            }
        });
    }

    /** The start button shows on the last page only. */
    private void updateStartButton(int position) {
        startButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
    }

    /** Marks the guide as shown, so later launches skip it, and goes on to the home screen. */
    private void enterApp() {
        AppPreferences.setGuideShown(this);
        HomeActivity.start(this);
        // finish takes the guide off the back stack, so Back from home does not return to it.
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView page = (ImageView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_guide_page, container, false);
            page.setImageResource(PAGES[position]);
            // Inflated without attaching and then added by hand, so the page view itself is the
            // key returned to the pager; isViewFromObject and destroyItem rely on that identity.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
