package hari.haran.Utils;

/**
 * Base brightness control; does nothing by default.
 */
public class BrightnessControl {

    /**
     * Accepts any value, including ones out of range, and ignores it.
     */
    public void setBrightness(float percent) {
    }
}
