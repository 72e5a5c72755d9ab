/*
 * Pushes one value into a presenter, or stops the work it started.
 */
package net.veldanor.marknow.presenter;

public interface ValueCallback<T> {

    void onNext(T o);

    void cancel();
}
