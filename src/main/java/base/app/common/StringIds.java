/*
 * Gives the base screens' string resources shorter names. Several names differ from the resource
 * they hold, such as okLabel for button_ok and closeLabel for dialog_close.
 */
package base.app.common;

import com.garnotra.ec.plusjyp3602022.R;

/** Strings of the base screens. */
public class StringIds {
    /**
     * The ok, cancel and retry labels are the same resources that app.shop.core's Strings uses.
     */
    public static final int okLabel = R.string.button_ok;
    public static final int cancelLabel = R.string.button_cancel;
    public static final int closeLabel = R.string.dialog_close;
    public static final int retryLabel = R.string.button_retry;
    public static final int pushBoxTitle = R.string.push_box_title;
    public static final int pushBoxAlarmText = R.string.push_box_alarm_text;
    public static final int pushBoxAlertTitle = R.string.push_box_alert_title;
    public static final int pushBoxEnableMessage = R.string.push_box_enable_message;
    public static final int pushBoxDisableMessage = R.string.push_box_disable_message;
    public static final int pushBoxEnabled = R.string.push_box_enabled;
    public static final int pushBoxDisabled = R.string.push_box_disabled;
    public static final int pushBoxNotificationsOff = R.string.push_box_notifications_off;
    public static final int multiShopTitle = R.string.multi_shop_title;
    public static final int multiShopSwitchMessage = R.string.multi_shop_switch_message;
    public static final int multiShopAlertMessage = R.string.multi_shop_alert_message;
}
