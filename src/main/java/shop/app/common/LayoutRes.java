/*
 * Gives constant names to the layouts used in this package: three notification layouts, the lock
 * screen, and the coupon screen, its view and its list item.
 */
package shop.app.common;

import com.garnotra.ec.plusjyp3602022.R;

/** Resource ids. */
public class LayoutRes {
    public static final int notification_collapsed = R.layout.notification_collapsed;
    public static final int notification_expanded = R.layout.notification_expanded;
    public static final int notification_expanded_image = R.layout.notification_expanded_image;
    public static final int activity_lock_screen = R.layout.activity_lock_screen;
    public static final int activity_coupon = R.layout.activity_coupon;
    public static final int view_coupon = R.layout.view_coupon;
    public static final int item_coupon = R.layout.item_coupon;
}
