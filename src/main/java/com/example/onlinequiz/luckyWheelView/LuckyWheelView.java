/*
 * Draws a pie wheel with one equal sector per LuckyItem, each with its color, top text and
 * optional icon, plus a fixed pointer at the top. rotation is the only spin state: onDraw offsets
 * every sector by it, and startLuckyWheelWithTargetIndex animates it to a value that puts the
 * chosen sector under the pointer. setData must come before a spin, because the sector angle
 * divides by the item count.
 */
package com.example.onlinequiz.luckyWheelView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.example.onlinequiz.luckyWheelView.model.LuckyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel with one sector per LuckyItem. A spin turns it the given number of full rounds and
 * stops with the target sector under the pointer at the top, then tells the listener.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    /**
     * Milliseconds per full round, so the default 5 rounds spin for 2000 ms.
     */
    static final long ROUND_DURATION = 400;

    private List<LuckyItem> items = new ArrayList<>();
    /**
     * Kept index-aligned with items; a null entry means that item has no icon.
     */
    private final List<Drawable> icons = new ArrayList<>();
    private int round = 5;
    private float rotation;
    private LuckyRoundItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final Path pointer = new Path();

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        icons.clear();
        for (LuckyItem item : items) {
            icons.add(item.icon == 0 ? null : ContextCompat.getDrawable(getContext(), item.icon));
        }
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    private float getSweep() {
        return 360f / items.size();
    }

    /**
     * Turns the wheel the set rounds and stops with sector index under the pointer.
     */
    public void startLuckyWheelWithTargetIndex(int index) {
        // Starting from rotation modulo 360 keeps the wheel visually still at the start, while
        // stopping the angle from growing with every spin.
        float start = rotation % 360;
        // Sector index has its middle at (index + 0.5) * sweep, and rotating by 360 minus that
        // brings it to the top. With 8 items the sweep is 45, so index 2 needs 360 - 112.5 =
        // 247.5, and 5 rounds give 2047.5 degrees.
        float target = round * 360f + (360f - (index + 0.5f) * getSweep());
        ValueAnimator animator = ValueAnimator.ofFloat(start, target);
        animator.setDuration(round * ROUND_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    // Fires only after the animation ends, with the index that was asked for, not
                    // one read back from the final angle.
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        // One twentieth of the side is left free so the pointer above the rim fits inside the
        // view.
        float radius = size / 2f - size / 20f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = getSweep();
        paint.setTextSize(radius / 7f);
        int iconSize = (int) (radius / 6f);
        for (int i = 0; i < items.size(); i++) {
            LuckyItem item = items.get(i);
            // Canvas angles start at three o'clock and run clockwise, so -90 puts sector 0 at the
            // top before rotation is added.
            float startAngle = -90f + rotation + i * sweep;
            paint.setColor(item.color);
            canvas.drawArc(arcRect, startAngle, sweep, true, paint);
            canvas.save();
            // Turns the canvas so the sector's middle points straight up; the text and icon, drawn
            // above the center, then land inside the sector.
            canvas.rotate(startAngle + sweep / 2f + 90f, cx, cy);
            paint.setColor(Color.WHITE);
            canvas.drawText(item.topText == null ? "" : item.topText, cx, cy - radius * 0.7f, paint);
            Drawable icon = icons.get(i);
            if (icon != null) {
                int top = (int) (cy - radius * 0.55f);
                icon.setBounds((int) cx - iconSize / 2, top, (int) cx + iconSize / 2, top + iconSize);
                icon.draw(canvas);
            }
            canvas.restore();
        }
        pointer.reset();
        pointer.moveTo(cx - size / 25f, cy - radius - size / 20f);
        pointer.lineTo(cx + size / 25f, cy - radius - size / 20f);
        pointer.lineTo(cx, cy - radius + size / 25f);
        pointer.close();
        paint.setColor(Color.DKGRAY);
        canvas.drawPath(pointer, paint);
    }
}
