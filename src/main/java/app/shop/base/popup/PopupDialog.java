/*
 * Shows one start popup from a PopupData in the dialog_popup layout. The constructor sets that
 * layout, so setPopupData and setClickListeners work only after it. The caller supplies all three
 * actions, and the title and the image share the link action. The image loads asynchronously
 * through the Glide helper and appears once the bitmap is ready.
 */
package app.shop.base.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.shop.base.R;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnotra.ec.utils.MyGlideModule;

/** A start popup: its title and image (a tap follows its link), "do not show again" and close. */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context, boolean cancelable) {
        super(context);
        // A window feature must be requested before setContentView adds content, or the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_popup);
        setCancelable(cancelable);
    }

    public void setPopupData(PopupData popupData) {
        ((TextView) findViewById(R.id.tv_popup_title)).setText(popupData.getTitle());
        final ImageView image = findViewById(R.id.iv_popup_image);
        // An empty image url skips the load, and the image view keeps whatever the layout gives
        // it.
        if (!popupData.getImageUrl().isEmpty()) {
            MyGlideModule.loadBitmap(getContext(), popupData.getImageUrl(), null, null, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    image.setImageBitmap(bitmap);
                }

                // Nothing happens on clear: the image view keeps the last bitmap, and no
                // placeholder is shown.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    public void setClickListeners(View.OnClickListener doNotShowAgainListener, View.OnClickListener closeListener,
                                  View.OnClickListener linkListener) {
        findViewById(R.id.tv_popup_do_not_show).setOnClickListener(doNotShowAgainListener);
        findViewById(R.id.tv_popup_close).setOnClickListener(closeListener);
        // Title and image both take the link listener, so a tap on either one follows the popup's
        // link.
        findViewById(R.id.tv_popup_title).setOnClickListener(linkListener);
        findViewById(R.id.iv_popup_image).setOnClickListener(linkListener);
    }
}
