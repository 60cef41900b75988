package shop.app.common.dialog;

import android.content.Context;

import app.shop.core.widget.CustomDialog;

/** The coupon box dialog: the shared CustomDialog. */
public class CommonDialog extends CustomDialog {

    public CommonDialog(Context context) {
        super(context);
    }
}
