/*
 * Menu screen that links to the help and about screens. onCreate wires three buttons to the
 * inherited onClickListener, and navigateMenu plays the button sound, then closes this screen or
 * opens Help or About depending on the pressed id.
 */
package com.velletra.blackjack;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import roboguice.inject.InjectView;

public class HelpAbout extends BaseActivity {

    @InjectView(R.id.backButton)
    Button backButton;

    @InjectView(R.id.helpButton)
    Button helpButton;

    @InjectView(R.id.aboutGameButton)
    Button aboutGameButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpabout);

        backButton.setOnClickListener(onClickListener);
        aboutGameButton.setOnClickListener(onClickListener);
        helpButton.setOnClickListener(onClickListener);
    }

    @Override
    protected void navigateMenu(int buttonPressed) {
        playSound(R.raw.button);
        switch (buttonPressed) {
            case R.id.backButton:
                finish();
                break;
            case R.id.helpButton:
                // Help and About are started on top of this screen, so finishing either of them
                // returns here.
                startActivity(new Intent(this, Help.class));
                break;
            case R.id.aboutGameButton:
                startActivity(new Intent(this, About.class));
                break;
        }
    }
}
