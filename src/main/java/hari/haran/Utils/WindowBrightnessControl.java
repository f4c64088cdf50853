package hari.haran.Utils;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Control the brightness for a single window.
 */
public class WindowBrightnessControl extends BrightnessControl {
    private static Field screenBrightnessField;

    static {
        try {
            screenBrightnessField =
                    WindowManager.LayoutParams.class
                            .getField("screenBrightness");
        } catch (Exception e) {
            // A missing field surfaces when the class is first loaded, not on a later
            // setBrightness call.
            throw new RuntimeException(e);
        }
    }

    private Activity activity;

    public WindowBrightnessControl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Calling this loads the class, so the static initializer throws here
     * if the screenBrightness field cannot be found.
     */
    public static void initialize() {
    }

    @Override
    public void setBrightness(float percent) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
try {
    // percent is written as given, with no range check. An access failure is ignored.
    screenBrightnessField.setFloat(params, percent);
} catch (IllegalAccessException e) {
    }
        // The window only applies a change to its attributes after setAttributes is called.
        activity.getWindow().setAttributes(params);
    }
}
