/*
 * Pairs a screen that shows photo albums with a presenter driven through the raw ValueCallback,
 * whose presenter casts the pushed value to a Context.
 */
package net.veldanor.marknow.presenter.photo;

import net.veldanor.marknow.model.Category;
import net.veldanor.marknow.presenter.ErrorCallback;
import net.veldanor.marknow.presenter.ValueCallback;

import java.util.List;

public interface PhotoContract {

    interface PhotoView extends ErrorCallback {

        void onAlbumsLoaded(List<Category> albums);
    }

    interface PhotoCallback extends ValueCallback {

    }
}
