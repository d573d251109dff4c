/*
 * Screen that edits a wheel's title, items and theme, either for a fresh entry or for the one set
 * in currentEntry before launch. onCreate builds or copies the WheelData and hands it to
 * WheelAdapter and the title watcher, which both report edits back through updateButtons; that
 * method drives the save and add controls. Saving writes the edited data and any new theme into
 * currentEntry and passes it to WheelDataManager, as a new wheel or as an update. Leaving with
 * unsaved edits asks for confirmation first, and a banner ad is loaded in onCreate and destroyed
 * with the activity.
 */
package com.soldevel.roulette;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ht.commons.Analytics;
import com.ht.commons.RemoteConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Editor for the static currentEntry. Item and title edits go into a copy of that entry's
 * WheelData, and the theme choice is held apart; both are applied only on save.
 */
public class WheelContentActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton, saveButton, magicButton, truthButton, yesButton, foodButton;
    RelativeLayout addButton;
    GridView wheelGrid;
    WheelData wheel;
    WheelAdapter adapter;
    EditText titleEdit;
    /**
     * True after any title, item or theme change in this session; confirmExit checks it before
     * leaving.
     */
    boolean edited = false;
    /**
     * Set on the first save click and not reset, because the activity finishes right after; any
     * further save tap before it closes is ignored.
     */
    boolean saving = false;
    /**
     * Theme picked on this screen; it stays null until a theme control is clicked and is copied
     * into currentEntry only on save.
     */
    Theme selectedTheme = null;
    /**
     * Static, so the caller sets it before starting this activity; when it is null, onCreate
     * builds a fresh entry with a new id and two empty items.
     */
    static WheelEntry currentEntry;
    /**
     * Read from the "CreateNew" intent extra. When true, the save control shows even before any
     * edit, and save adds the entry instead of broadcasting an update.
     */
    boolean createNew = false;
    MoPubView adView;

    /**
     * Clears the highlight on all four theme controls, then marks the one whose THEMES entry
     * matches case-insensitively; an unknown name leaves none highlighted. THEMES index 0 maps to
     * truth, 1 to yes, 2 to food and 3 to magic.
     */
    public void selectTheme(String theme){
        magicButton.setBackground(null);
        truthButton.setBackground(null);
        yesButton.setBackground(null);
        foodButton.setBackground(null);

        ImageView button;
        if(theme.equalsIgnoreCase(WheelStore.THEMES[0])){
            button = truthButton;
        }else if(theme.equalsIgnoreCase(WheelStore.THEMES[1])){
            button = yesButton;
        }else if(theme.equalsIgnoreCase(WheelStore.THEMES[2])){
            button = foodButton;
        }else if(theme.equalsIgnoreCase(WheelStore.THEMES[3]))
        {
            button = magicButton;
        }else{
            return;
        }
        button.setBackgroundResource(R.drawable.choose_wheel_list_selector);
    }

    /**
     * Records whether there are unsaved edits, then refreshes both controls from that flag and the
     * item count. Save shows when edited or creating new. Add hides once the list holds more than
     * 50 items, so the last add allowed takes it from 50 to 51.
     */
    public void updateButtons(boolean editType){
        edited = editType;
        if(!edited && !createNew){
            saveButton.setVisibility(View.GONE);
        }else{
            saveButton.setVisibility(View.VISIBLE);
        }

        if(wheel.items.size() > 50){
            addButton.setVisibility(View.GONE);
        }else{
            addButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With unsaved edits, shows a Leave/Cancel dialog in which Cancel does nothing and keeps the
     * screen open. Without edits it finishes at once with the same slide-down exit used by the
     * other screens.
     */
    void confirmExit(){
        if(edited){
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("Leave wihtout save?")
                    .setPositiveButton("Leave", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WheelContentActivity.this.finish();
                            overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
            dialog.show();
        }else{
            this.finish();
            overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public synchronized void onClick(View v) {
        // Cases that break share the final log call with an empty parameter array; the back and
        // theme cases return after doing their own logging.
        String eventId = "";
        String[] params = new String[0];
        switch(v.getId()){
            case R.id.back:
                confirmExit();
                return;
            case R.id.save:
                if(saving) return; //prevent re-entering
                saving = true;
                // The theme is replaced only when one was picked and its name differs
                // case-insensitively from the current one.
                if(selectedTheme != null && !selectedTheme.name.equalsIgnoreCase(currentEntry.theme.name)){
                    currentEntry.theme = selectedTheme;
                }
                // Assigns the edited copy itself, so the entry shares this list with the adapter
                // until the activity finishes.
                currentEntry.wheel = wheel;
                // A new entry is added; an existing one was changed above, so only an
                // update is broadcast.
                if(createNew){
                    WheelDataManager.getInstance().addWheel(currentEntry);
                }else {
                    WheelDataManager.getInstance().broadcastUpdate(currentEntry);
                }
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
                eventId = "WheelContentActivity_Save_Clicked";
                break;
            case R.id.add:
                wheel.items.add("");
                adapter.notifyDataSetChanged();
                // Scrolls to the new last cell so the blank item is in view for typing.
                wheelGrid.smoothScrollToPosition(wheel.items.size()-1);
                updateButtons(true);
                eventId = "WheelContentActivity_TapToAdd_Clicked";
                break;
            case R.id.themeMagic:
                eventId = "WheelContentActivity_Theme_Clicked";
                // Each theme case repeats the same steps with its own THEMES index: fetch the
                // theme, mark the screen edited only if the theme differs from the saved one,
                // highlight it and log the choice. Picking the saved theme again does not clear an
                // earlier edited flag.
                selectedTheme = ContentRepository.getInstance().getTheme(WheelStore.THEMES[3]);
                if(!currentEntry.theme.name.equalsIgnoreCase(selectedTheme.name)){
                    updateButtons(true);
                }
                selectTheme(selectedTheme.name);
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("theme", selectedTheme.name);
                Analytics.logEvent(eventId, params1);
                return;
            case R.id.themeTruth:
                eventId = "WheelContentActivity_Theme_Clicked";
                selectedTheme = ContentRepository.getInstance().getTheme(WheelStore.THEMES[0]);
                if(!currentEntry.theme.name.equalsIgnoreCase(selectedTheme.name)){
                    updateButtons(true);
                }
                selectTheme(selectedTheme.name);
                params1 = new HashMap<String, String>();
                params1.put("theme", selectedTheme.name);
                Analytics.logEvent(eventId, params1);
                return;
            case R.id.themeYes:
                eventId = "WheelContentActivity_Theme_Clicked";
                selectedTheme = ContentRepository.getInstance().getTheme(WheelStore.THEMES[1]);
                if(!currentEntry.theme.name.equalsIgnoreCase(selectedTheme.name)){
                    updateButtons(true);
                }
                selectTheme(selectedTheme.name);
                params1 = new HashMap<String, String>();
                params1.put("theme", selectedTheme.name);
                Analytics.logEvent(eventId, params1);
                return;
            case R.id.themeFood:
                eventId = "WheelContentActivity_Theme_Clicked";
                selectedTheme = ContentRepository.getInstance().getTheme(WheelStore.THEMES[2]);
                if(!currentEntry.theme.name.equalsIgnoreCase(selectedTheme.name)){
                    updateButtons(true);
                }
                selectTheme(selectedTheme.name);
                params1 = new HashMap<String, String>();
                params1.put("theme", selectedTheme.name);
                Analytics.logEvent(eventId, params1);
                return;
            default:
                return;
        }
        // Reached only by the save and add cases.
        Analytics.logEvent(eventId, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheelcontent);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        addButton = findViewById(R.id.add);
        addButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        saveButton.setVisibility(View.GONE);

        // Must be read before the updateButtons(false) call below, because save visibility depends
        // on it.
        createNew = getIntent().getBooleanExtra("CreateNew", false);
        edited = false;

        wheelGrid = findViewById(R.id.wheelGridView);

        //load data, fill in some default list
        if(currentEntry == null){
            LinkedList<String> items = new LinkedList<>();
            items.add("");
            items.add("");
            // The WheelData constructor copies the list, so wheel.items is a separate list from
            // items.
            wheel = new WheelData("", items);
            // Advances the stored id counter here, when the screen opens, not on save.
            int id = WheelPrefs.nextNewWheelDataId();
            currentEntry = new WheelEntry(id, ContentRepository.getInstance().getTheme(WheelStore.DEFAULT_THEME), wheel);
        }else{
            // A copy, so edits reach the entry only when it is saved.
            wheel = new WheelData(currentEntry.wheel);
        }
        titleEdit = findViewById(R.id.titleEditText);
        // setText runs before the watcher is attached, so the initial title does not mark the
        // screen as edited.
        titleEdit.setText(wheel.title);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wheel.title = s.toString();
                updateButtons(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        adapter = new WheelAdapter(this, wheel);
        wheelGrid.setAdapter(adapter);

        // Resets edited to false once the adapter and title are loaded, so save stays hidden
        // unless a new entry is being created.
        updateButtons(false);

        magicButton = findViewById(R.id.themeMagic);
        magicButton.setOnClickListener(this);
        truthButton = findViewById(R.id.themeTruth);
        truthButton.setOnClickListener(this);
        yesButton = findViewById(R.id.themeYes);
        yesButton.setOnClickListener(this);
        foodButton = findViewById(R.id.themeFood);
        foodButton.setOnClickListener(this);

        // Highlights the entry's saved theme while selectedTheme stays null, so save keeps that
        // theme unless another one is clicked.
        selectTheme(currentEntry.theme.name);

        adView = findViewById(R.id.adView);
        // The ad unit id is read from remote config under the Data, MopubBannerID path.
        adView.setAdUnitId(RemoteConfig.getInstance().getString("", new String[]{"Data", "MopubBannerID"}));
        adView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
        adView.loadAd(MoPubView.MoPubAdSize.HEIGHT_50);
        adView.loadAd();
        // The listener callbacks only log analytics events.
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
        // Releases the banner before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }
}
