/*
 * A ViewPager for filters with a larger touch slop, a switch to turn swiping off, and a short
 * intro animation. animateIn fake-drags the pages part of the way after layout. Any touch, whether
 * intercepted or handled, first cancels that animation and ends the fake drag, so a real gesture
 * never competes with it. After every resize, a begin/end fake-drag pair with no movement in
 * between is posted to the main thread.
 */
package com.vk.attachpicker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vk.attachpicker.util.Utils;
import com.vk.core.util.AnimationUtils;
import com.vk.core.util.Screen;

import java.lang.reflect.Field;

public class FiltersViewPager extends ViewPager {

    /**
     * Looked up once and shared by all instances, because reflection lookups are costly.
     */
    private static Field touchSlopField;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean swipeEnabled = true;
    private ValueAnimator animator;

    public FiltersViewPager(Context context) {
        super(context);
        initTouchSlop();
    }

    public FiltersViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        try {
            if (touchSlopField == null) {
                // ViewPager's touch slop field
                touchSlopField = ViewPager.class.getDeclaredField("mTouchSlop");
                touchSlopField.setAccessible(true);
            }
            // Raises the distance a finger must move before the pager starts a swipe to 16dp. If
            // the field cannot be found or set, a RuntimeException is thrown and construction
            // fails.
            touchSlopField.setInt(this, Screen.dp(16));
        } catch (Exception e) {
            throw new RuntimeException("touchSlop field not found");
        }
    }

    public void animateIn() {
        // Runs after layout because the drag distance depends on the measured width.
        Utils.runAfterLayout(this, new Runnable() {
            @Override
            public void run() {
                // The animation only moves the pages while this fake drag is active; a touch that
                // ends it early turns the remaining updates into no-ops.
                beginFakeDrag();
                float metrics = getMeasuredWidth();
                animator = ObjectAnimator.ofFloat(0f, 1f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private float lastOffset;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The drag covers 40% of the width over 300 ms. Each frame moves by the
                        // difference from the last frame, a negative delta: with a 1000px width,
                        // going from fraction 0.25 to 0.5 moves from 100 to 200, so the pages are
                        // dragged by -100.
                        float offset = metrics * 0.4f * animation.getAnimatedFraction();
                        if (isFakeDragging()) {
                            fakeDragBy(lastOffset - offset);
                        }
                        lastOffset = offset;
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isFakeDragging()) {
                            endFakeDrag();
                        }
                    }
                });
                animator.setInterpolator(AnimationUtils.defaultInterpolator);
                animator.setDuration(300);
                animator.start();
            }
        });
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        if (isFakeDragging()) {
            endFakeDrag();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        cancelAnimation();
        // With swiping off, touches are still used to cancel the animation, but they are neither
        // intercepted nor handled.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Starts and immediately ends a fake drag
                if (!isFakeDragging()) {
                    // beginFakeDrag can fail, for example while a real drag is in progress, so the
                    // pair is only finished if it actually started.
                    beginFakeDrag();
                    if (isFakeDragging()) {
                        endFakeDrag();
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        cancelAnimation();
        return swipeEnabled && super.onTouchEvent(event);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
