/*
 * Builds the bottom menu bar in code. The constructor picks the colour set by theme index, reads
 * the button keys from the stored app info and adds one equal-width button per key. When the app
 * info has no bottom_menu object or no buttons array, the five default keys are used in their
 * listed order. Each button carries its key as its view tag, which getMenuButton later matches to
 * find it again.
 */
package app.shop.base.bottombar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.shop.base.R;

import org.json.JSONArray;
import org.json.JSONObject;

import shop.app.common.provider.SessionProvider;

/**
 * The native bottom menu: one button per key of the app info's bottom_menu.buttons, each a
 * LinearLayout tagged with its key holding the icon (child 0) and its word. A context that is a
 * View.OnClickListener (the main screen) gets the taps.
 */
public class ShopFrontBottomBar extends LinearLayout {

    /**
     * Used only when the app info names no buttons array. An empty buttons array in the app info
     * still gives an empty bar.
     */
    private static final String[] DEFAULT_BUTTONS = {"PREVIOUS", "NEXT", "REFRESH", "NOTIFICATION", "SETTINGS"};

    public ShopFrontBottomBar(Context context, int themeIndex) {
        super(context);
        setOrientation(HORIZONTAL);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.bottom_bar_height)));
        BottomMenuStyle.init();
        // init must run before getStyles, and a themeIndex outside the array throws here.
        BottomMenuStyle style = BottomMenuStyle.getStyles()[themeIndex];
        setBackgroundColor(style.getBackgroundColor());

        JSONObject bottomMenu = SessionProvider.get(context).getAppInfo().optJSONObject("bottom_menu");
        // optJSONArray returns null when buttons is missing or is not an array, and both cases
        // lead to the defaults.
        JSONArray buttons = bottomMenu != null ? bottomMenu.optJSONArray("buttons") : null;
        if (buttons == null) {
            buttons = new JSONArray();
            for (String key : DEFAULT_BUTTONS) {
                buttons.put(key);
            }
        }
        for (int i = 0; i < buttons.length(); i++) {
            // optString gives an empty string for a missing or null item, and that key falls back
            // to the recent icon and label.
            addView(createButton(context, buttons.optString(i), style));
        }
    }

    private LinearLayout createButton(Context context, String key, BottomMenuStyle style) {
        LinearLayout button = new LinearLayout(context);
        button.setOrientation(VERTICAL);
        button.setGravity(Gravity.CENTER);
        button.setTag(key);
        // Width 0 with weight 1 splits the bar equally: with five buttons, each gets one fifth of
        // the width.
        button.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        ImageView icon = new ImageView(context);
        icon.setImageResource(BottomMenuStyle.getIconRes(key));
        icon.setImageTintList(style.getIconTint());
        button.addView(icon);

        TextView word = new TextView(context);
        word.setText(BottomMenuStyle.getLabelRes(key));
        word.setTextColor(style.getTextColor());
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        button.addView(word);

        // The tag set above is what lets the one shared listener tell the buttons apart.
        if (context instanceof View.OnClickListener) {
            button.setOnClickListener((View.OnClickListener) context);
        }
        return button;
    }

    /** The button tagged with key, or null when the menu has none. */
    public LinearLayout getMenuButton(String key) {
        for (int i = 0; i < getChildCount(); i++) {
            // Calling equals on the key copes with a child that has no tag, but a null key throws.
            if (key.equals(getChildAt(i).getTag())) {
                return (LinearLayout) getChildAt(i);
            }
        }
        return null;
    }
}
