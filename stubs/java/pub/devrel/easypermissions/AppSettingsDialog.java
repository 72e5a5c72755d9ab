/*
 * Stand-in for pub.devrel:easypermissions' settings dialog, which no registry serves here. Written
 * for this app from its callers: a dialog whose positive button opens the app's settings screen.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class AppSettingsDialog {
    private final AlertDialog dialog;

    private AppSettingsDialog(final Builder builder) {
        dialog = new AlertDialog.Builder(builder.activity)
                .setTitle(builder.title)
                .setMessage(builder.rationale)
                .setPositiveButton(builder.positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", builder.activity.getPackageName(), null));
                        builder.activity.startActivityForResult(intent, builder.requestCode);
                    }
                })
                .setNegativeButton(builder.negativeButton, builder.negativeListener)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private final String rationale;
        /**
         * Title and button texts left unset stay null here, so the dialog shows no title or no
         * such button, unlike the library, which puts in default texts.
         */
        private String title;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Stays 0 unless setRequestCode is called, and 0 then goes to startActivityForResult,
         * unlike the library, which uses its own default code for a code not above zero.
         */
        private int requestCode;

        public Builder(Activity activity, String rationale) {
            this.activity = activity;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButton = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
