package hari.haran.Utils;

/**
 * Two no-argument notifications; neither carries a result or error detail.
 */
public interface Callback {
    public void onComplete();
    public void onError();
}
