/*
 * Hides a bottom LinearLayout while content scrolls down and shows it again when scrolling
 * reverses. onStartNestedScroll records the bar height as the hidden offset and accepts only
 * vertical scrolls. onNestedPreScroll then sums scroll deltas in scrollOffset and starts a 300 ms
 * translationY animation toward hidden or shown once the sign of the sum calls for it. The two
 * sliding flags stop a second animation in the same direction from starting while one runs.
 */
package net.veldanor.marknow.ui.behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.veldanor.marknow.util.common.LogUtil;

public class BottomBarBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    /**
     * Sum of dy since the last direction change: positive after downward scrolling (dy > 0),
     * negative after upward.
     */
    private int scrollOffset;
    private float shownTranslationY = 0;
    private float hiddenTranslationY;
    private boolean isSlidingUp = false;
    private boolean isSlidingDown = false;

    public BottomBarBehavior() {
        super();
    }

    public BottomBarBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void slideDown(final View child) {
        isSlidingDown = true;
        ObjectAnimator slideDown = ObjectAnimator.ofFloat(child, "translationY", child.getTranslationY(),
                hiddenTranslationY).setDuration(300);
        slideDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled hide animates the bar back toward the shown position.
                slideUp(child);
                isSlidingDown = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isSlidingDown = false;
            }
        });
        slideDown.start();
    }

    private void slideUp(final View child) {
        isSlidingUp = true;
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(child, "translationY", child.getTranslationY(), 0)
                .setDuration(300);
        slideUp.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled show is restarted from the current translation.
                slideUp(child);
                isSlidingUp = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isSlidingUp = false;
            }
        });
        slideUp.start();
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View target, int dx, int dy, int[] consumed) {
        // Example: with scrollOffset at -30 from upward scrolling, dy = 10 resets the sum and both
        // flags, then scrollOffset becomes 10 and a hide can start at once.
        if (dy > 0 && scrollOffset < 0 || dy < 0 && scrollOffset > 0) {
            //没有回到单向移动
            LogUtil.logError("BottomBarBehavior", "cancel");
            child.animate().cancel();
            scrollOffset = 0;
            isSlidingDown = false;
            isSlidingUp = false;
        }
        scrollOffset += dy;
        float translationY = child.getTranslationY();
        // Comparing against the target offset avoids re-animating a bar that already rests there.
        if (scrollOffset > 0 && translationY != hiddenTranslationY && !isSlidingDown) {
            LogUtil.logInfo("BottomBarBehavior", "slide down");
            slideDown(child);
        } else if (scrollOffset < 0 && translationY != shownTranslationY && !isSlidingUp) {
            LogUtil.logInfo("BottomBarBehavior", "slide up");
            slideUp(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        // Read each time a nested scroll starts, so the hidden offset follows the bar's current
        // height.
        hiddenTranslationY = child.getHeight();
        LogUtil.logInfo("BottomBarBehavior", "");
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
