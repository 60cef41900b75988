package shop.sdk.core.dialog;

import android.content.Context;

import app.shop.core.widget.CustomDialog;

/** The settings dialog: the shared CustomDialog. */
public class AppDialog extends CustomDialog {

    public AppDialog(Context context) {
        super(context);
    }
}
