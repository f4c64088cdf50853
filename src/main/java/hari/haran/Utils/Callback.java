package hari.haran.Utils;

/**
 * Tells a screen that its background load has started and that it has ended, found or not.
 */
public interface Callback {
    public void onLoadStart();
    public void onLoadEnd();
}
