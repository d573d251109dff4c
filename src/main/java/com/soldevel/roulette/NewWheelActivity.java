/*
 * Offers four preset themes plus a Customize entry in a grid, then opens WheelContentActivity to
 * create a wheel. The chosen wheel is handed over through the static
 * WheelContentActivity.currentEntry field, while the intent carries only a CreateNew flag. A
 * preset pick builds a WheelEntry from WheelStore's wheel and ContentRepository's theme, using a
 * new id from WheelPrefs. The Customize entry and the create-new button set the field to null. A
 * banner ad is set up and destroyed the same way as on the other screens.
 */
package com.soldevel.roulette;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ht.commons.Analytics;
import com.ht.commons.RemoteConfig;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.LinkedList;

public class NewWheelActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton;
    RelativeLayout createNewButton;
    GridView wheelGrid;

    MoPubView adView;

    /**
     * Grid entries in order: preset i uses WheelStore.THEMES[i], and the last entry is Customize,
     * so the list order must follow THEMES.
     */
    LinkedList<IdNamePair> items;

    // The last item is the "Customize" entry, which starts with an empty wheel
    void openWheelContent(int type) {
        Intent intent = new Intent(this, WheelContentActivity.class);
        intent.putExtra("CreateNew", true);

        // With 5 items, type 4 is Customize and leaves currentEntry null.
        if (type == items.size() - 1) {
            WheelContentActivity.currentEntry = null;
        } else {
            // Each preset pick asks WheelPrefs for a new wheel id before the entry is built.
            int id = WheelPrefs.nextNewWheelDataId();
            // The same type index selects both the wheel data and the theme, so both come from the
            // same THEMES name.
            WheelData wheel = WheelStore.getInstance().getWheelByTheme(WheelStore.THEMES[type]);

            Theme theme = ContentRepository.getInstance().getTheme(WheelStore.THEMES[type]);
            WheelContentActivity.currentEntry = new WheelEntry(id, theme, wheel);
        }
        // currentEntry is set before the activity starts, so the content screen can read it when
        // it opens.
        startActivity(intent);

        overridePendingTransition(R.anim.in_from_bottom, R.anim.no_anim);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super so that the slide-down exit animation can be
        // applied.
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();

                overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
                break;

            case R.id.createNew:
                // Follows the same path as choosing the Customize grid entry.
                openWheelContent(items.size() - 1);
                Analytics.logEvent("NewWheelActivity_CreateNew_Clicked");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newwheel);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        createNewButton = findViewById(R.id.createNew);
        createNewButton.setOnClickListener(this);
        wheelGrid = findViewById(R.id.wheelGridView);

        items = new LinkedList<IdNamePair>();
        // Each entry pairs a list drawable with a theme name.
        items.add(new IdNamePair(R.drawable.list_truth, WheelStore.THEMES[0]));
        items.add(new IdNamePair(R.drawable.list_yes, WheelStore.THEMES[1]));
        items.add(new IdNamePair(R.drawable.list_eat, WheelStore.THEMES[2]));
        items.add(new IdNamePair(R.drawable.list_magic8, WheelStore.THEMES[3]));
        items.add(new IdNamePair(R.drawable.list_customize, "Customize"));

        ItemAdapter adapter = new ItemAdapter(this, items);
        wheelGrid.setAdapter(adapter);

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
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
}
