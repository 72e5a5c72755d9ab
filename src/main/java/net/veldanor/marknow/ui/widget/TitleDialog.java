/*
 * AlertDialog holding one EditText prefilled with the given text. Both buttons get null listeners
 * at construction. When the dialog shows, the positive button's click handler is replaced, so
 * confirming calls TitleCallback.onConfirm and dismisses only on true. Cancel keeps the default
 * behaviour and closes the dialog.
 */
package net.veldanor.marknow.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.veldanor.marknow.R;

/**
 * Edits a topic's title. Confirm hands the text to the callback and closes the dialog only when
 * the callback accepts it.
 */
public class TitleDialog extends AlertDialog {

    /**
     * Returning true accepts the text and closes the dialog; returning false keeps it open with
     * the text as typed.
     */
    public interface TitleCallback {
        boolean onConfirm(String text);
    }

    private final EditText editText;

    public TitleDialog(Context context, final TitleCallback callback, String text) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_title, null, false);
        editText = (EditText) view.findViewById(R.id.et_title_dialog);
        editText.setText(text);
        setView(view);
        // Null listeners still create the buttons. getButton only returns them once the dialog is
        // shown, which is why the handler is swapped in onShow.
        setButton(BUTTON_POSITIVE, context.getString(R.string.action_confirm), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.action_cancel), (DialogInterface.OnClickListener) null);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Replaces the button's own handler, which would close the dialog on every tap.
                getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback.onConfirm(editText.getText().toString())) {
                            dismiss();
                        }
                    }
                });
            }
        });
    }
}
