package app.shop.base.dialog;

import android.content.Context;

import app.shop.core.widget.CustomDialog;

/** The main screen dialog: the shared CustomDialog. */
public class CommonDialog extends CustomDialog {

    public CommonDialog(Context context) {
        super(context);
    }
}
