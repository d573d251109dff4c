// Replacement for the commons library's rate guide (com.ht.commons, not served): asks to rate the app,
// to send feedback by mail with the caller's EXTRA_EMAIL, EXTRA_SUBJECT and EXTRA_BODY, or later.
package com.ht.commons.rate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ht.commons.Analytics;

public class RateGuideActivity extends Activity implements View.OnClickListener {
    Button rateButton, feedbackButton, laterButton;

    private Button addButton(LinearLayout layout, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(this);
        layout.addView(button);
        return button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        rateButton = addButton(layout, "Rate");
        feedbackButton = addButton(layout, "Feedback");
        laterButton = addButton(layout, "Later");
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        if (v == rateButton) {
            Analytics.rateApp(this);
        } else if (v == feedbackButton) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getIntent().getStringExtra("EXTRA_EMAIL")});
            intent.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("EXTRA_SUBJECT"));
            intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("EXTRA_BODY"));
            startActivity(intent);
        }
        finish();
    }
}
