/*
 * Ties a screen that shows one day's records to a presenter that is fed the Date to load them for.
 */
package net.veldanor.marknow.presenter.mark;

import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.presenter.ErrorCallback;
import net.veldanor.marknow.presenter.ValueCallback;

import java.util.Date;
import java.util.List;

public interface MarkContract {

    interface MarkView extends ErrorCallback {

        void onNotesLoaded(List<Record> notes);

    }

    interface MarkCallback extends ValueCallback<Date> {

    }

}
