package shop.core.lib.dialog;

import android.content.Context;

import app.shop.core.widget.CustomDialog;

/** The push settings dialog: the shared CustomDialog. */
public class CommonDialog extends CustomDialog {

    public CommonDialog(Context context) {
        super(context);
    }
}
