/*
 * Gives constant names to string resources: the app's link scheme, two notification channel names,
 * the mall id, the coupon title and two dialog button labels.
 */
package shop.app.common;

import com.garnotra.ec.plusjyp3602022.R;

/** Resource ids. */
public class StringRes {
    public static final int app_scheme = R.string.app_scheme;
    public static final int channel_mall_news = R.string.channel_mall_news;
    public static final int channel_normal = R.string.channel_normal;
    public static final int mall_id = R.string.mall_id;
    public static final int coupon_title = R.string.coupon_title;
    public static final int dialog_close = R.string.dialog_close;
    public static final int dialog_retry = R.string.dialog_retry;
}
