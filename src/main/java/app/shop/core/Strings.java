/*
 * Copies string resource ids from the app's R class into named constants under app.shop.core. Each
 * field holds the id of the resource with the same name.
 */
package app.shop.core;

import com.garnotra.ec.plusjyp3602022.R;

/** Ids of the string resources the intro and web view screens use. */
public class Strings {
    public static final int locale_dialog_message = R.string.locale_dialog_message;
    /**
     * StringIds in base.app.common points at the same ok, cancel and retry resources, so editing
     * those resources changes both sets of screens.
     */
    public static final int button_ok = R.string.button_ok;
    public static final int button_cancel = R.string.button_cancel;
    public static final int button_retry = R.string.button_retry;
    public static final int exit_message = R.string.exit_message;
    public static final int button_exit = R.string.button_exit;
    public static final int security_settings_message = R.string.security_settings_message;
    public static final int agreement_title = R.string.agreement_title;
    public static final int agreement_message = R.string.agreement_message;
    public static final int exit_confirm_message = R.string.exit_confirm_message;
    public static final int license_title = R.string.license_title;
    public static final int push_agree_message = R.string.push_agree_message;
    public static final int push_refuse_message = R.string.push_refuse_message;
    public static final int restart_message = R.string.restart_message;
}
