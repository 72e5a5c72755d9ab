/*
 * Lets a view receive a failure as a readable message string.
 */
package net.veldanor.marknow.presenter;

public interface ErrorCallback {

    void onError(String msg);
}
