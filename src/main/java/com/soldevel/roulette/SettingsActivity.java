/*
 * Settings screen with a back control, a sound toggle and a rate control, plus a feedback control
 * that is wired up but hidden. The sound icon follows the stored sound preference in WheelPrefs:
 * it is read once in onCreate and again after each toggle. Each click is logged as an analytics
 * event, and leaving the screen plays the slide-down exit transition.
 */
package com.soldevel.roulette;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ht.commons.Analytics;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton, soundButton, rateButton, feedbackButton;

    /**
     * Picks the icon from the stored preference rather than from any field, so it must run after
     * soundButton is bound in onCreate.
     */
    public void updateSoundIcon(){
        if(WheelPrefs.isSoundOn()){
            soundButton.setImageResource(R.drawable.settings_sound_on);
        }else{
            soundButton.setImageResource(R.drawable.settings_sound_off);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that this exit animation replaces the default one for the finishing
        // activity.
        overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
    }

    @Override
    public void onClick(View v) {
        // Cases that break reach the single log call at the end; cases that return either log
        // their own event or log nothing.
        String eventId = "";
        switch(v.getId()){
            case R.id.back:
                this.finish();
                overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
                eventId = "Settings_Back_Clicked";
                break;
            case R.id.sound:
                Analytics.logEvent("Settings_Sound_Clicked");
                // Flips the stored flag, which WheelSoundPlayer checks before each play, so the
                // change applies from the next sound on.
                WheelPrefs.setSoundOn(!WheelPrefs.isSoundOn());
                updateSoundIcon();
                return;
            case R.id.rate:
                Analytics.logEvent("Settings_Rate_Clicked");
                Analytics.rateApp(this);
                return;
            case R.id.feedback:
                eventId = "Settings_Feedback_Clicked";
                break;
            default:
                return;
        }
        Analytics.logEvent(eventId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        soundButton = findViewById(R.id.sound);
        updateSoundIcon();
        soundButton.setOnClickListener(this);
        rateButton = findViewById(R.id.rate);
        rateButton.setOnClickListener(this);
        feedbackButton = findViewById(R.id.feedback);
        feedbackButton.setOnClickListener(this);
        // Hidden with INVISIBLE rather than GONE, so the control still takes up its space in the
        // layout.
        feedbackButton.setVisibility(View.INVISIBLE);
    }
}
