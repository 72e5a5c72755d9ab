package net.veldanor.marknow.ui.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.veldanor.marknow.util.common.LogUtil;

/**
 * Behavior for a LinearLayout child whose layoutDependsOn and onDependentViewChanged defer to the
 * base implementation. Any other child type fails with a ClassCastException.
 */
public class TitleBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
    public TitleBehavior() {
    }

    public TitleBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Logs each candidate dependency, then returns the base class's answer unchanged.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, LinearLayout child, View dependency) {
        LogUtil.logInfo("TitleBehavior", "" + dependency);
        return super.layoutDependsOn(coordinatorLayout, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, LinearLayout child, View dependency) {
        return super.onDependentViewChanged(coordinatorLayout, child, dependency);
    }
}
