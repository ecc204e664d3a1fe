/*
 * Shows help text from a raw resource as HTML in a WebView, with a back button that plays the
 * button sound and closes the screen.
 */
package com.velletra.blackjack;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import roboguice.inject.InjectView;

public class Help extends BaseActivity {

    @InjectView(R.id.helpText)
    WebView webView;

    @InjectView(R.id.backButton)
    Button backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        String webData = loadResToString(R.raw.helptext, this);

        // Loaded with base URL about:blank and no history URL, so the raw resource text is
        // rendered as UTF-8 HTML.
        webView.loadDataWithBaseURL("about:blank", webData, "text/html", "utf-8", null);

        backButton.setOnClickListener(onClickListener);
    }

    @Override
    protected void navigateMenu(int buttonPressed) {
        playSound(R.raw.button);
        switch (buttonPressed) {
            case R.id.backButton:
                finish();
                break;
        }
    }
}
