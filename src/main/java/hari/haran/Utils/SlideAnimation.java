/*
 * Slides a view in or out of a LinearLayout by animating its bottom margin. The constructor picks
 * the direction from the current margin: at 0 the view slides to minus its height, otherwise back
 * to 0. The view is made visible so it shows during the slide, and if it was visible at the start
 * it is set to GONE at the end.
 */
package hari.haran.Utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class SlideAnimation extends Animation {

    private View view;
    private boolean wasVisible = false;
    private boolean finished = false;
    private int startMargin;
    private int endMargin;
    private LinearLayout.LayoutParams layoutParams;

    public SlideAnimation(View view, int duration) {

        setDuration(duration);
        this.view = view;

        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

        wasVisible = (view.getVisibility() == View.VISIBLE);

        startMargin = layoutParams.bottomMargin;

        endMargin = (startMargin == 0) ? (0 - view.getHeight()) : 0;


        view.setVisibility(View.VISIBLE);
    }


        @Override
        protected void applyTransformation(float factor, Transformation interpolatedTransformation) {

            super.applyTransformation(factor, interpolatedTransformation);

            if (factor < 1.0f) {

                // For example, with height 200 starting from margin 0, the margin is -50 at factor
                // 0.25.
                layoutParams.bottomMargin = startMargin + (int) ((endMargin - startMargin) * factor);
                view.requestLayout();

            } else if (!finished) {
                layoutParams.bottomMargin = endMargin;
                view.requestLayout();

                if (wasVisible) {

                    view.setVisibility(View.GONE);
                }

                finished = true;
            }
        }
    }
