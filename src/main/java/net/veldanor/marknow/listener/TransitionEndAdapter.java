/*
 * Every callback of Transition.TransitionListener is a no-op here. A subclass registered on a
 * transition reacts only to the events it overrides, and the rest are ignored.
 */
package net.veldanor.marknow.listener;

import android.transition.Transition;

/**
 * A Transition.TransitionListener with empty bodies, so callers override only what they need.
 */
public class TransitionEndAdapter implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
