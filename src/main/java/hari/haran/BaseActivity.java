package hari.haran;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Applies slide transitions between activities, with launchState tracking whether this instance
 * has started before.
 */
public class BaseActivity extends AppCompatActivity {
    private FirebaseAnalytics analytics;
    /**
     * 0 before onCreate, 1 after a fresh onCreate, and 2 once started or when recreated from saved
     * state.
     */
    int launchState = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        launchState = 1; // Consider created but not started.

        if (savedInstanceState == null) {
            // Fresh activity instance, not recreated due to configuration change.
            overridePendingTransition(R.animator.anim_slide_in_left, R.animator.anim_slide_out_left);
        } else {
            launchState = 2; // Consider started if activity is recreated.
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        /**
         * Ignore the first onStart execution. First onStart execution implies we are on the first
         * Activity and we do not need to animate in/out.
         *
         * Any subsequent call to onStart imply there was a starting Activity, in which case pull in
         * the new Activity and push out the old one.
         */
        if (launchState > 1) {
            overridePendingTransition(R.animator.anim_slide_in_right, R.animator.anim_slide_out_right);
        } else if (launchState == 1) {
            // Moves a fresh instance to 2, so its later onStart calls slide.
            ++launchState;
        }
    }
}
