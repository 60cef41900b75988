/*
 * Fills the dialog_custom layout with a title, a message and two buttons in a single setContent
 * call. That call must follow construction, since the views come from the layout set there. The
 * title hides when null or empty, but a button hides only when its text is null, so an empty
 * string still shows a blank button.
 */
package app.shop.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garnotra.ec.plusjyp3602022.R;

/**
 * The app's message dialog: an optional title, a message with its gravity and one or two buttons
 * (left = negative, right = positive). A button without text is hidden; one without a listener
 * dismisses the dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
    }

    /**
     * gravity goes straight to the message view, for example Gravity.CENTER to centre the text.
     */
    public void setContent(String title, String message, int gravity, String leftText, String rightText,
                           View.OnClickListener left, View.OnClickListener right) {
        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        TextView messageView = (TextView) findViewById(R.id.dialog_message);
        messageView.setText(message);
        messageView.setGravity(gravity);
        setButton((Button) findViewById(R.id.dialog_left_button), leftText, left);
        setButton((Button) findViewById(R.id.dialog_right_button), rightText, right);
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        // A null listener becomes one that dismisses the dialog, so a button without its own
        // action still closes it.
        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            };
        }
        button.setOnClickListener(listener);
    }
}
