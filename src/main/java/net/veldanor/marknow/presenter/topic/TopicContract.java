/*
 * Pairs a screen listing topics with a presenter fed an Integer, which TopicPresenter uses only to
 * trigger a load of all topics.
 */
package net.veldanor.marknow.presenter.topic;

import net.veldanor.marknow.model.Topic;
import net.veldanor.marknow.presenter.ErrorCallback;
import net.veldanor.marknow.presenter.ValueCallback;

import java.util.List;

public interface TopicContract {

    interface TopicView extends ErrorCallback {

        void onTopicsLoaded(List<Topic> topics);
    }

    interface TopicCallback extends ValueCallback<Integer> {

    }
}
