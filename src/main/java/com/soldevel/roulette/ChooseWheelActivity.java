/*
 * Shows the stored wheels in a grid, scrolls to the one whose id is saved in WheelPrefs, and shows
 * a banner ad at the bottom. The back button and the back key close the screen with a slide-down
 * animation. The add button swaps this screen for NewWheelActivity. The grid is filled by wrapping
 * WheelDataManager's wheel list in a WheelDataAdapter. The banner's unit id is read from
 * RemoteConfig in onCreate, and the banner is destroyed in onDestroy.
 */
package com.soldevel.roulette;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ht.commons.Analytics;
import com.ht.commons.RemoteConfig;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedList;

public class ChooseWheelActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton;
    ImageView addButton;
    GridView wheelGrid;

    MoPubView adView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that the closing screen slides down to the bottom instead of using
        // the default exit animation.
        overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
                break;

            case R.id.add:
                // Starts the new-wheel screen and then finishes this one, so leaving that screen
                // returns to whatever was below this grid rather than to the grid itself.
                startActivity(new Intent(this, NewWheelActivity.class));
                overridePendingTransition(R.anim.in_from_bottom, R.anim.no_anim);
                finish();
                Analytics.logEvent("ChooseWheelActivity_AddWheel_Clicked");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choosewheel);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        addButton = findViewById(R.id.add);
        addButton.setOnClickListener(this);
        wheelGrid = findViewById(R.id.wheelGridView);
        LinkedList<WheelEntry> wheels = WheelDataManager.getInstance().getWheels();
        WheelDataAdapter adapter = new WheelDataAdapter(this, wheels);
        wheelGrid.setAdapter(adapter);

        // Scroll to the currently selected wheel, or to the first one if it is not found
        int currentWheelId = WheelPrefs.getWheelDataId();
        int viewIndex = 0;
        // Linear search where the first matching id wins; for example, wheel ids [3, 7, 9] with a
        // saved id of 7 give viewIndex 1.
        for (int i = 0; i < wheels.size(); ++i) {
            if (wheels.get(i).id == currentWheelId) {
                viewIndex = i;
                break;
            }
        }
        wheelGrid.smoothScrollToPosition(viewIndex);

        adView = findViewById(R.id.adView);
        // The banner unit id is looked up under the Data and MopubBannerID keys of the remote
        // configuration, the same keys every screen and the MoPub SDK setup use.
        adView.setAdUnitId(RemoteConfig.getInstance().getString("", new String[]{"Data", "MopubBannerID"}));
        adView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);

        adView.loadAd(MoPubView.MoPubAdSize.HEIGHT_50);

        adView.loadAd();

        // Each banner callback only reports a fixed event name to Analytics; none of them changes
        // the layout or reloads the ad.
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
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner before the activity finishes tearing down.
        adView.destroy();
        super.onDestroy();
    }
}
