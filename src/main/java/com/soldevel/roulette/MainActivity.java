/*
 * The main screen shows one WheelView page per stored wheel in a ViewPager, the selected wheel's
 * title, and a row of up to five dots with a highlight image that follows the pager. The selected
 * wheel is identified by its id in WheelPrefs: selecting a page writes that id, and
 * selectCurrentWheel (run in onCreate and onResume) reads it back to restore the page and title. A
 * broadcast receiver for WheelDataManager's add, remove and update actions edits the shared page
 * list, notifies the adapter and rebuilds the dots. Dot positions depend on measured layout, so
 * they are set from one-shot global layout listeners and again whenever a scroll goes idle.
 */
package com.soldevel.roulette;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ht.commons.ActivityHelper;
import com.ht.commons.Analytics;
import com.ht.commons.RemoteConfig;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView settingsButton;
    ImageView addButton;
    RelativeLayout chooseWheelLayout;
    TextView titleView;

    MoPubView adView;

    /**
     * Pager position i is used as an index into this list, so each page must sit at the same
     * position as its wheel.
     */
    LinkedList<WheelEntry> wheels;
    WheelPagerAdapter pagerAdapter;

    /**
     * The same list object is passed to pagerAdapter, so the receiver's add and remove calls
     * change the adapter's pages directly before notifyDataSetChanged.
     */
    private ArrayList<View> wheelViews;
    private ViewPager viewPager;

    private ImageView dotsLight;
    private LinearLayout dotsLayout;
    /**
     * Pixel distance between the left edges of two neighbouring dots, measured after layout. It
     * stays 0 while only one wheel exists, which leaves the highlight at dotMargin.
     */
    float dotSpacing = 0f;
    /**
     * Pixel margin on the left and right of each dot. It is also the highlight's base left offset.
     */
    int dotMargin = 20;
    final int maxDots = 5;
    /**
     * The page that was current when the latest drag started; onPageScrolled compares against it
     * to detect backward scrolling.
     */
    int lastPage = 0;
    /**
     * Returns the position of the first wheel with the id, or 0 when no wheel matches, so callers
     * fall back to the first wheel.
     */
    private int indexOfWheel(int wheelDataId) {
        for (int i = 0; i < wheels.size(); ++i) {
            if (wheels.get(i).id == wheelDataId) {
                return i;
            }
        }
        return 0;
    }

    // Maps a wheel index to a dot index when there are more wheels than dots
    private int adjustDotIndex(int index) {
        // If there are no more wheels than dots, each wheel has its own dot.
        if (wheels.size() <= maxDots) {
            return index;
        } else {
            // Example with 8 wheels and a half-width of 2.5: indexes 0, 1 and 2 keep their own
            // dots, 6 maps to 5-(8-6)=3, 7 maps to 4, and 3 to 5 fall through to the middle dot.
            if (index < maxDots / 2.f) {
                return index;
            } else if (index > wheels.size() - maxDots / 2.f) {
                return maxDots - (wheels.size() - index);
            } else {
                // Integer division gives 5/2 = 2, the middle dot.
                return maxDots / 2;
            }
        }
    }

    /**
     * Shows the page and title for the saved id. When that id no longer exists, it shows the first
     * wheel and stores that wheel's id so the preferences match the visible page.
     */
    private void selectCurrentWheel() {
        int wheelDataId = WheelPrefs.getWheelDataId();
        int index = indexOfWheel(wheelDataId);
        if (wheels.get(index).id != wheelDataId) {
            WheelPrefs.setWheelDataId(wheels.get(index).id);
        }
        viewPager.setCurrentItem(index);
        titleView.setText(wheels.get(index).wheel.title);
    }

    /**
     * Moves the highlight over the dot of the saved wheel. The dots must already be laid out,
     * because the spacing comes from their measured left positions.
     */
    private void updateDotPosition() {
        int index = indexOfWheel(WheelPrefs.getWheelDataId());

        if (wheels.size() > 1) {
            // For example, dots whose left edges are at 20 and 60 give a spacing of 40.
            dotSpacing = dotsLayout.getChildAt(1).getLeft() - dotsLayout.getChildAt(0).getLeft();
        }

        int dotIndex = adjustDotIndex(index);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotsLight.getLayoutParams();

        // With a spacing of 40, dotIndex 3 and a margin of 20, leftMargin becomes 140.
        float cX = dotSpacing * dotIndex + dotMargin;

        params.leftMargin = (int) cX;
        dotsLight.setLayoutParams(params);
    }

    /**
     * Serves prebuilt views as pages: instantiateItem adds the list's view to the container and
     * returns that same view as the page key, which isViewFromObject matches by identity.
     */
    public class WheelPagerAdapter extends PagerAdapter {
        private List<View> views;

        public WheelPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so notifyDataSetChanged removes and re-adds all pages
            // from the current list; this keeps positions right after an add or remove shifts
            // them.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Replaces the dots with one dot_off image per wheel, up to maxDots, and then places the
     * highlight once the new dots have been laid out.
     */
    private void rebuildDots() {
        dotsLayout.removeAllViews();

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(dotMargin, 0, dotMargin, 0);
        int wheelCount = wheels.size();

        // For example, 3 wheels give 3 dots and 8 wheels give 5.
        int dotCount = maxDots > wheelCount ? wheelCount : maxDots;
        for (int i = 0; i < dotCount; i++) {
            ImageView view = new ImageView(this);
            view.setImageResource(R.drawable.dot_off);
            dotsLayout.addView(view, params);
        }

        // The listener removes itself after its first call, so it repositions the highlight only
        // for the layout pass that follows this rebuild.
        dotsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateDotPosition();
                dotsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Null after onDestroy, which playSound checks for.
     */
    WheelSoundPlayer soundPlayer = null;

    /**
     * Does nothing once onDestroy has released the player.
     */
    public void playSound(int sound) {
        if (soundPlayer != null) {
            soundPlayer.playSound(sound);
        }
    }

    /**
     * Every action carries the wheel id in the WHEEL_DATA_ID extra; 0 is used when the extra is
     * missing.
     */
    BroadcastReceiver wheelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(WheelDataManager.ACTION_ADD)) {
                int wheelId = intent.getIntExtra("WHEEL_DATA_ID", 0);
                WheelEntry wheel = WheelDataManager.getInstance().findById(wheelId);
                // An id that WheelDataManager cannot find adds no page.
                if (wheel == null) {
                    return;
                }
                WheelView view = new WheelView(MainActivity.this, wheel);
                // A new wheel is added as the last page.
                wheelViews.add(view);

                pagerAdapter.notifyDataSetChanged();
                rebuildDots();
            } else if (intent.getAction().equalsIgnoreCase(WheelDataManager.ACTION_REMOVE)) {
                int wheelId = intent.getIntExtra("WHEEL_DATA_ID", 0);
                // Removes only the first view with a matching id; the break also stops the loop
                // from iterating again over the list it has just changed.
                for (View view : wheelViews) {
                    WheelView w = (WheelView) view;
                    if (w.wheel.id == wheelId) {
                        wheelViews.remove(view);
                        break;
                    }
                }
                pagerAdapter.notifyDataSetChanged();
                // The number of dots can change after an add or remove, so the dots are rebuilt.
                rebuildDots();
            } else if (intent.getAction().equalsIgnoreCase(WheelDataManager.ACTION_UPDATE)) {
                int wheelId = intent.getIntExtra("WHEEL_DATA_ID", 0);
                for (View view : wheelViews) {
                    WheelView w = (WheelView) view;
                    if (w.wheel.id == wheelId) {
                        // An update refreshes the existing page in place; the page count does not
                        // change, so the adapter is not notified and the dots are not rebuilt.
                        w.refresh();
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chooseWheelRelativeLayout:
                // The chooser opens on top of this activity, which stays below it, and slides up
                // from the bottom.
                startActivity(new Intent(this, ChooseWheelActivity.class));
                overridePendingTransition(R.anim.in_from_bottom, R.anim.no_anim);
                Analytics.logEvent("MainActivity_ChooseWheel_Clicked");
                break;

            case R.id.add:
                startActivity(new Intent(this, NewWheelActivity.class));
                overridePendingTransition(R.anim.in_from_bottom, R.anim.no_anim);
                Analytics.logEvent("MainActivity_AddWheel_Clicked");
                break;

            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                overridePendingTransition(R.anim.in_from_bottom, R.anim.no_anim);
                Analytics.logEvent("MainActivity_Settings_Clicked");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Created before the views and kept until onDestroy releases it.
        soundPlayer = new WheelSoundPlayer(this);

        settingsButton = findViewById(R.id.settings);
        settingsButton.setOnClickListener(this);
        addButton = findViewById(R.id.add);
        addButton.setOnClickListener(this);

        titleView = findViewById(R.id.title);
        chooseWheelLayout = findViewById(R.id.chooseWheelRelativeLayout);
        chooseWheelLayout.setOnClickListener(this);

        // Get ViewPager from layout
        viewPager = findViewById(R.id.in_viewpager);

        wheelViews = new ArrayList<>();

        wheels = WheelDataManager.getInstance().getWheels();

        // Pages are built in the same order as wheels, so page i shows wheels.get(i).
        for (int i = 0; i < wheels.size(); ++i) {
            WheelView wheelView = new WheelView(this, wheels.get(i));
            wheelViews.add(wheelView);
        }

        pagerAdapter = new WheelPagerAdapter(wheelViews);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Saves the chosen wheel's id, which selectCurrentWheel and ChooseWheelActivity
                // read later.
                WheelPrefs.setWheelDataId(wheels.get(position).id);
                titleView.setText(wheels.get(position).wheel.title);
                Analytics.logEvent("MainActivity_Scrolled");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The highlight moves continuously: the base dot plus the fraction scrolled, times
                // the spacing. For example, a spacing of 40, a margin of 20, a base dot of 1 and
                // an offset of 0.5 give 20+40*1.5 = 80.
                int currentDot = adjustDotIndex(lastPage);
                int targetDot = adjustDotIndex(position);
                // When every wheel has its own dot and the scroll goes forward, the base stays at
                // lastPage's dot and only positionOffset moves the highlight.
                if (wheels.size() > maxDots || position < lastPage) {
                    if (targetDot < currentDot) {
                        currentDot = targetDot;
                    } else if (targetDot > currentDot) {
                        currentDot = targetDot;
                    } else {
                        // In the middle band both pages map to the same dot. For example, with 8
                        // wheels, going back from page 4 to page 3 makes the base dot 1, so the
                        // highlight slides from dot 2 toward dot 1 while positionOffset falls from
                        // 1 to 0.
                        if (targetDot == currentDot && position < lastPage) {
                            currentDot -= 1;
                        }
                    }
                }

                float cX = dotSpacing * (currentDot + positionOffset) + dotMargin;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotsLight.getLayoutParams();
                params.leftMargin = (int) cX;
                dotsLight.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When scrolling stops, the highlight snaps to the exact dot of the saved wheel,
                // replacing the in-between position set during the scroll.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    updateDotPosition();
                }
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Records the starting page at the beginning of each drag.
                    lastPage = viewPager.getCurrentItem();
                }
            }
        });
        selectCurrentWheel();

        dotsLight = findViewById(R.id.iv_light_dots);
        dotsLayout = findViewById(R.id.in_ll);
        rebuildDots();

        // Positions the highlight once the screen's first layout has completed, then removes
        // itself.
        dotsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateDotPosition();
                dotsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        adView = findViewById(R.id.adView);

        adView.setAdUnitId(RemoteConfig.getInstance().getString("", new String[]{"Data", "MopubBannerID"}));
        adView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);

        adView.loadAd(MoPubView.MoPubAdSize.HEIGHT_50);

        adView.loadAd();

        adView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                Analytics.logEvent("MoPub_Banner_Loaded");
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Analytics.logEvent("MoPub_Banner_Failed");
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                Analytics.logEvent("MoPub_Banner_Clicked");
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                Analytics.logEvent("MoPub_Banner_Expanded");
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                Analytics.logEvent("MoPub_Banner_Collapsed");
            }
        });

        ActivityHelper.getInstance().register(this);

        // Registered at the end of onCreate, so broadcasts are handled only after the pager,
        // adapter and dots exist.
        IntentFilter filter = new IntentFilter(WheelDataManager.ACTION_ADD);
        filter.addAction(WheelDataManager.ACTION_REMOVE);
        filter.addAction(WheelDataManager.ACTION_UPDATE);

        registerReceiver(wheelReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration made in onCreate.
        unregisterReceiver(wheelReceiver);
        adView.destroy();

        if (soundPlayer != null) {
            // Releasing and then clearing the reference makes any later playSound call a no-op.
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a saved wheel id that changed while another screen was in front.
        selectCurrentWheel();
    }
}
