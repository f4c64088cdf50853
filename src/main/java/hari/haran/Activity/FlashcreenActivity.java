/*
 * Shows the activity_flashcreen layout full screen, keeps the screen on and sets the window
 * brightness to its maximum of 1.
 */
package hari.haran.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import hari.haran.R;
import hari.haran.Utils.WindowBrightnessControl;

/**
 * Emergency flash: a white full screen at full brightness, kept on.
 */
public class FlashcreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_flashcreen);
        // This runs after setContentView, and 1f is the top of the window brightness range from 0
        // to 1.
        new WindowBrightnessControl(this).setBrightness(1f);
    }
}
