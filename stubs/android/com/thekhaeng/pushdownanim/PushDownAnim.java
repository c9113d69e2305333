// Stand-in for the PushDownAnim library (not served by any registry here): pressed views shrink to
// the given scale over the push duration and grow back over the release duration; clicks still
// reach the views' own listeners.
package com.thekhaeng.pushdownanim;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class PushDownAnim {

    public static final int MODE_SCALE = 0;
    public static final long DEFAULT_PUSH_DURATION = 50;
    public static final long DEFAULT_RELEASE_DURATION = 125;

    private float scale = 0.97f;
    private long durationPush = DEFAULT_PUSH_DURATION;
    private long durationRelease = DEFAULT_RELEASE_DURATION;

    @SuppressLint("ClickableViewAccessibility")
    public static PushDownAnim setPushDownAnimTo(View... views) {
        PushDownAnim pushDownAnim = new PushDownAnim();
        for (View view : views) {
            view.setOnTouchListener((v, event) -> {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.animate().scaleX(pushDownAnim.scale).scaleY(pushDownAnim.scale).setDuration(pushDownAnim.durationPush);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(pushDownAnim.durationRelease);
                }
                return false;
            });
        }
        return pushDownAnim;
    }

    /**
     * Only MODE_SCALE is known: scale is the factor of the pressed size.
     */
    public PushDownAnim setScale(int mode, float scale) {
        // The mode argument is ignored in this stub, so every mode treats scale as a factor of the
        // pressed size, unlike PushDownAnim, which reads it as a shrink in dp under
        // MODE_STATIC_DP.
        this.scale = scale;
        return this;
    }

    public PushDownAnim setDurationPush(long duration) {
        durationPush = duration;
        return this;
    }

    public PushDownAnim setDurationRelease(long duration) {
        durationRelease = duration;
        return this;
    }
}
