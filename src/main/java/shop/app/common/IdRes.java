/*
 * Gathers the view ids that the shared package's screens look up. They cover notification views,
 * expanded notification views, the lock screen, the coupon box and its list items, and the title
 * bar.
 */
package shop.app.common;

import com.garnotra.ec.plusjyp3602022.R;

/** Resource ids. */
public class IdRes {
    /**
     * Views of the notification layouts, with title, body, time and image parts.
     */
    public static final int notification_title = R.id.notification_title;
    public static final int notification_body = R.id.notification_body;
    public static final int notification_time = R.id.notification_time;
    public static final int notification_thumbnail = R.id.notification_thumbnail;
    public static final int notification_image = R.id.notification_image;
    public static final int notification_icon = R.id.notification_icon;
    public static final int expanded_title = R.id.expanded_title;
    public static final int expanded_body = R.id.expanded_body;
    public static final int expanded_image_body = R.id.expanded_image_body;
    /**
     * Lock screen views: image, title, body, and the open and close buttons.
     */
    public static final int lock_screen_image = R.id.lock_screen_image;
    public static final int lock_screen_title = R.id.lock_screen_title;
    public static final int lock_screen_body = R.id.lock_screen_body;
    public static final int lock_screen_open = R.id.lock_screen_open;
    public static final int lock_screen_close = R.id.lock_screen_close;
    public static final int coupon_view = R.id.coupon_view;
    public static final int coupon_list = R.id.coupon_list;
    public static final int empty_view = R.id.empty_view;
    public static final int coupon_name = R.id.coupon_name;
    public static final int coupon_benefit = R.id.coupon_benefit;
    public static final int coupon_expiry = R.id.coupon_expiry;
    public static final int title_bar = R.id.title_bar;
    public static final int title_text = R.id.title_text;
    /**
     * The id that BaseActivity's shared click listener matches in order to go back before it
     * passes the tap on.
     */
    public static final int back_button = R.id.back_button;
}
