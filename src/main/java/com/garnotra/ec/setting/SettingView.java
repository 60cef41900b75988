/*
 * Renders the settings screen inside SettingActivity and implements SettingViewContract, so the
 * presenter drives it through setters for the login, service list, coupon, language and account
 * sections. Click and touch listeners from the host are stored first and attached to sub-views as
 * each section is populated. setPresenter triggers inflation, so listeners set before it reach the
 * toolbar and account rows. All dialogs share one field: each show method dismisses the current
 * one, builds a new one and routes its buttons to the presenter or the activity. The context is
 * cast to SettingActivity throughout, so the view works only inside that activity.
 */
package com.garnotra.ec.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import shop.sdk.core.R;
import shop.sdk.core.api.model.SettingInfo.ServiceListItem;
import shop.sdk.core.component.AppComponent;
import shop.sdk.core.dialog.AppDialog;
import shop.sdk.core.theme.AppConfig;
import shop.sdk.core.theme.binder.ServiceItemBinder;
import shop.sdk.core.theme.binder.SettingBinder;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Locale;

public class SettingView extends RelativeLayout implements SettingViewContract {

    //================================================================================
    // - Attributes
    //================================================================================
    private Context context;
    /**
     * The one dialog on screen. Every show method dismisses it before replacing it, and button
     * handlers dismiss whatever this field holds at click time.
     */
    private AppDialog dialog;

    // - Views
    private OnSingleClickListener clickListener;
    /**
     * Holds the touch listener instead of attaching it to this layout: the overridden
     * setOnTouchListener writes here, and inflateViews sets it to the host activity, which must
     * implement View.OnTouchListener.
     */
    private View.OnTouchListener touchListener;
    private SettingPresenterContract presenter;
    private RelativeLayout autoLoginArea;
    private RelativeLayout autoLoginDetailArea;
    private RelativeLayout settingsArea;
    private RelativeLayout pushArea;
    private RelativeLayout couponArea;
    private RelativeLayout multiShopArea;
    private RelativeLayout multiShopContainer;
    private RelativeLayout serviceListArea;
    private RelativeLayout consumerCenterArea;
    private RelativeLayout loginInfoArea;
    private RelativeLayout secondaryArea;
    private RelativeLayout accountArea;
    private RelativeLayout appVersionArea;
    private RelativeLayout loginSwitchArea;
    private TextView autoLoginDetailText;
    private TextView autoLoginStatusText;
    private ImageView autoLoginIcon;
    private TextView pushBadgeText;
    private TextView serviceListTitle;
    private TextView languageText;
    private TextView consumerCenterText;
    private TextView labelText;
    private TextView valueText;
    private TextView actionText;
    private TextView nameText;
    private TextView linkText;
    private SwitchCompat autoLoginSwitch;
    private SwitchCompat loginSwitch;
    private SwitchCompat pushSwitch;
    private LinearLayout serviceListContainer;
    private ImageView languageFlag;

    //================================================================================
    // - Constructors
    //================================================================================
    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    //================================================================================
    // - Methods
    //================================================================================
    public void inflateViews() {
        // Attaches view_settings to this view. clickListener is read here for the toolbar, account
        // row and help link, so setOnSingClickListener has to run before setPresenter calls this
        // method, or those views get a null listener.
        final View view = inflate(getContext(), R.layout.view_settings, this);
        ((SettingActivity) getContext()).initToolbar(view, getContext().getString(R.string.setting_title), false, true, clickListener);
        loginInfoArea = view.findViewById(R.id.loginInfoArea);
        secondaryArea = view.findViewById(R.id.controlLoginArea);
        autoLoginDetailText = view.findViewById(R.id.autoLoginDetailText);
        autoLoginIcon = view.findViewById(R.id.autoLoginDetailAccountImage);
        autoLoginDetailArea = view.findViewById(R.id.autoLoginDetailArea);
        autoLoginStatusText = view.findViewById(R.id.autoLoginText);
        autoLoginSwitch = view.findViewById(R.id.autoLoginSwitch);
        loginSwitch = view.findViewById(R.id.loginSwitch);
        autoLoginArea = view.findViewById(R.id.autoLoginArea);
        settingsArea = view.findViewById(R.id.settingArea);
        pushBadgeText = view.findViewById(R.id.pushBadge);
        pushArea = view.findViewById(R.id.pushNotificationArea);
        couponArea = view.findViewById(R.id.couponArea);
        multiShopArea = view.findViewById(R.id.languageArea);
        multiShopContainer = view.findViewById(R.id.languageContainerArea);
        nameText = view.findViewById(R.id.account_name);
        accountArea = view.findViewById(R.id.viewAccount);
        accountArea.setOnClickListener(clickListener);
        linkText = view.findViewById(R.id.help_link);
        linkText.setOnClickListener(clickListener);
        labelText = view.findViewById(R.id.account_detail_label);
        valueText = view.findViewById(R.id.account_detail_value);
        actionText = view.findViewById(R.id.account_action_link);
        appVersionArea = view.findViewById(R.id.versionArea);
        consumerCenterText = view.findViewById(R.id.customer_center_text);
        serviceListContainer = view.findViewById(R.id.infoContainer);
        serviceListArea = view.findViewById(R.id.serviceArea);
        serviceListTitle = view.findViewById(R.id.serviceTitle);
        consumerCenterArea = view.findViewById(R.id.consCenterArea);
        languageFlag = view.findViewById(R.id.countryFlag);
        languageText = view.findViewById(R.id.langText);
        loginSwitchArea = view.findViewById(R.id.pushNotiArea);
        // Goes through the override below, so it replaces the stored touch listener with the
        // activity rather than listening on this layout; accountArea then receives that listener.
        setOnTouchListener((View.OnTouchListener) context);
        accountArea.setOnTouchListener(touchListener);
        AppConfig config = AppComponent.get(getContext()).getConfig();
        SettingBinder settingBinder = new SettingBinder(config, view, (Activity) context);
        settingBinder.bind();
    }

    @Override
    public void setPresenter(SettingPresenterContract settingPresenterContract) {
        presenter = settingPresenterContract;
        // Inflation happens here, so each call adds another copy of the layout to this view; the
        // view expects a single call.
        inflateViews();
    }

    //================================================================================
    // - Callback
    //================================================================================
    public void showAutoLoginConfirm(final boolean idChecked, final boolean autoLoginChecked, final boolean sessionChecked, final boolean autoLogin) {
        // As in every dialog method here, nothing is shown once the activity is finishing.
        // Otherwise the current dialog is dismissed first, so only one is ever open.
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().showTwoButtonDialog(
                    context,
                    context.getString(R.string.auto_login_off_message),
                    null,
                    context.getString(R.string.cancel),
                    context.getString(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            presenter.setAutoLogin(true);
                            // Checking the switch fires the listener installed by setAutoLoginUi,
                            // so its checked branch runs too and ends with
                            // presenter.setAutoLogin(false).
                            autoLoginSwitch.setChecked(true);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Auto-login is turned off only from this button, using the flags
                            // captured when setAutoLoginUi built the switch listener; autoLogin is
                            // false when this dialog came from the switch.
                            presenter.updateAutoLoginSetting(idChecked, autoLoginChecked, sessionChecked, autoLogin, null);
                        }
                    }
            );
            dialog.show();
        }
    }

    public void showLoginRequired() {
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().showSingleButtonDialog(
                    context,
                    context.getString(R.string.login_check_message),
                    context.getString(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Marking the login as updated makes refresh reload the screen and
                            // makes onBackPressed report login_update to the caller.
                            presenter.setLoginUpdated(true);
                            presenter.refresh();
                        }
                    });
            dialog.show();
        }
    }

    public void showRetryError(CommonErrorCode errorCode) {
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            // The message is the error's own detail; retry resends the activity's stored login
            // info, not any value kept by this view.
            dialog = AppUtils.getInstance().showTwoButtonDialog(
                    context,
                    errorCode.getErrorDetail(),
                    null,
                    context.getString(R.string.close),
                    context.getString(R.string.retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            presenter.retryLogin(((SettingActivity) context).getLoginInfo());
                        }
                    }
            );
            dialog.show();
        }
    }

    public RelativeLayout getAppVerArea() {
        return appVersionArea;
    }

    public AppDialog getDialog() {
        return dialog;
    }

    @Override
    public SwitchCompat getCbAutoLoginBox() {
        return autoLoginSwitch;
    }

    public SwitchCompat getCbPushBox() {
        return pushSwitch;
    }

    //================================================================================
    // - Refresh methods
    //================================================================================
    @Override
    public void refresh() {
        // Rebuilds the login section from the activity's current user info and reattaches the
        // settings and push row listeners, so a listener changed after inflation takes effect on
        // the next refresh.
        autoLoginArea.setVisibility(View.VISIBLE);
        ((SettingActivity) context).applyUserInfo(((SettingActivity) context).getUserInfo());
        settingsArea.setOnClickListener(clickListener);
        settingsArea.setOnTouchListener(touchListener);
        pushArea.setOnClickListener(clickListener);
        pushArea.setOnTouchListener(touchListener);
    }

    @Override
    public void updateLoginSwitch(boolean push, boolean show, boolean locked) {
        // push can only turn the switch on; false leaves its current state. The listener is
        // attached after this, so the initial setChecked does not reach the presenter.
        if (push) {
            loginSwitch.setChecked(true);
        }
        loginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the state the switch already has does not fire the listener again, since
                // CompoundButton only notifies on a change; the presenter gets setPushEnabled with
                // the new state.
                if (isChecked) {
                    loginSwitch.setChecked(true);
                    presenter.setPushEnabled(true);
                } else {
                    loginSwitch.setChecked(false);
                    presenter.setPushEnabled(false);
                }
            }
        });

        // Hidden when show is false or locked is true, with the same effect either way. When show
        // is true and locked false, visibility is left as it was.
        if (!show) {
            this.loginSwitchArea.setVisibility(View.GONE);
            return;
        }

        if (locked) {
            this.loginSwitchArea.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public void setServiceList(ArrayList<ServiceListItem> serviceItems, String title) {
        serviceListArea.setVisibility(View.VISIBLE);
        // Clearing first keeps child index i equal to item i, which the getChildAt(i) calls in the
        // loop depend on.
        if (serviceListContainer.getChildCount() != 0) {
            serviceListContainer.removeAllViews();
        }

        // A null or empty list hides the area, overriding the VISIBLE set above. Three items, for
        // example, give three rows in list order under the given title.
        if (serviceItems != null && serviceItems.size() > 0) {
            serviceListArea.setVisibility(View.VISIBLE);
            serviceListTitle.setText(title);
            AppConfig config = AppComponent.get(getContext()).getConfig();

            for (int i = 0; i < serviceItems.size(); i++) {
                // With a null root the row's root layout attributes are not applied; the container
                // supplies default layout params in addView.
                View inflatedView = LayoutInflater.from(context).inflate(R.layout.view_service_item, null);
                ((TextView) inflatedView.findViewById(R.id.linkTV)).setText(serviceItems.get(i).getName());
                new ServiceItemBinder(config, inflatedView).bind();
                serviceListContainer.addView(inflatedView);
                // The item is stored as the row's tag, so the click handler reads the URL of the
                // row actually tapped instead of capturing the loop index.
                serviceListContainer.getChildAt(i).setTag(serviceItems.get(i));
                serviceListContainer.getChildAt(i).setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ServiceListItem item = (ServiceListItem) v.getTag();
                        // ACTION_VIEW leaves the choice of app to the system; the item's URL is
                        // parsed exactly as given.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                        context.startActivity(intent);
                    }
                });

                serviceListContainer.getChildAt(i).setOnTouchListener(touchListener);
            }
        } else {
            serviceListArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFatalError(CommonErrorCode errorCode) {
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            // Unlike the retry dialogs, the first button closes the whole settings screen, and the
            // second asks the presenter to redo its initial load.
            dialog = AppUtils.getInstance().showTwoButtonDialog(
                    context,
                    errorCode.getErrorDetail(),
                    null,
                    context.getString(R.string.confirm),
                    context.getString(R.string.retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ((SettingActivity) context).finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            presenter.retryInit();
                        }
                    }
            );
            dialog.show();
        }
    }

    @Override
    public void setAutoLoginUi(boolean autoLogin, final boolean loginExists, final String customerName, final String memberType, final String id,
                               final boolean idChecked, final boolean autoLoginChecked, final boolean sessionChecked) {

        // The old listener is removed before setChecked, so syncing the switch to the stored value
        // triggers neither an auto-login update nor the confirm dialog.
        autoLoginSwitch.setOnCheckedChangeListener(null);
        if (autoLogin) {
            autoLoginSwitch.setChecked(true);
        } else {
            autoLoginSwitch.setChecked(false);
        }
        autoLoginSwitch.setFocusable(false);

        if (loginExists) {
            if (customerName != null) {
                // Shown as name(memberType): name N and type M give "N(M)". A null name shows only
                // the member type.
                autoLoginStatusText.setText(customerName + "(" + memberType + ")");
            } else {
                autoLoginStatusText.setText(memberType);
            }
            autoLoginDetailText.setVisibility(View.VISIBLE);
            autoLoginDetailArea.setVisibility(View.VISIBLE);
            autoLoginIcon.setVisibility(View.GONE);
            secondaryArea.setVisibility(View.GONE);

            autoLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Switching on updates the setting only when the presenter does not already
                    // report it checked, then calls setAutoLogin(false). Switching off changes
                    // nothing directly and asks for confirmation instead.
                    if (isChecked) {
                        if (!presenter.isAutoLoginChecked()) {
                            presenter.updateAutoLoginSetting(idChecked, autoLoginChecked, sessionChecked, isChecked, null);
                        }
                        presenter.setAutoLogin(false);
                    } else {
                        // Always true here, because this listener is installed only in the
                        // logged-in branch.
                        if (loginExists) {
                            showAutoLoginConfirm(idChecked, autoLoginChecked, sessionChecked, isChecked);
                        }
                    }
                }
            });
            autoLoginDetailText.setOnClickListener(clickListener);
        } else {
            // Signed out: the switch keeps no listener, since it was cleared above, and the login
            // info row takes the click and touch listeners.
            autoLoginStatusText.setText(this.context.getString(R.string.login_prompt));
            autoLoginDetailArea.setVisibility(View.GONE);
            autoLoginDetailText.setVisibility(View.GONE);
            autoLoginIcon.setVisibility(View.VISIBLE);

            loginInfoArea.setOnClickListener(clickListener);
            loginInfoArea.setOnTouchListener(touchListener);

            // The secondary area is shown, with the shared listeners, only when
            // AppUtils.checkValue rejects the id; otherwise its visibility is left as it was.
            if (!AppUtils.getInstance().checkValue(id)) {
                secondaryArea.setVisibility(View.VISIBLE);
                secondaryArea.setOnClickListener(clickListener);
                secondaryArea.setOnTouchListener(touchListener);
            }
        }
    }

    @Override
    public void setConsumerCenterAreaUI(String url) {
        // A null URL hides the customer centre row; any other value becomes its text.
        if (url != null) {
            consumerCenterArea.setVisibility(View.VISIBLE);
            consumerCenterText.setText(url);
            consumerCenterArea.setOnClickListener(clickListener);
            consumerCenterArea.setOnTouchListener(touchListener);
        } else {
            consumerCenterArea.setVisibility(View.GONE);
        }
    }

    //================================================================================
    // - UI methods
    //================================================================================
    @Override
    public void setCouponAreaUI(String couponUsed) {
        // Only the exact, case-sensitive "T" shows the coupon row; "t" or "F" hides it.
        if (couponUsed.equals("T")) {
            couponArea.setVisibility(View.VISIBLE);
            couponArea.setOnClickListener(clickListener);
            couponArea.setOnTouchListener(touchListener);
        } else {
            couponArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMultiShopAreaUI(boolean isVisible) {
        // Returning early skips attaching listeners, so the language row becomes clickable only
        // once it is shown.
        if (!isVisible) {
            multiShopContainer.setVisibility(View.GONE);
            return;
        }
        multiShopContainer.setVisibility(View.VISIBLE);
        multiShopArea.setOnClickListener(clickListener);
        multiShopArea.setOnTouchListener(touchListener);

        // The flag is chosen by the current locale's language, and for English and Chinese also by
        // its country: en_PH gives the Philippine flag, en_GB the US flag, zh_CN the Chinese flag
        // and zh_TW the Hong Kong flag.
        Locale locale = AppUtils.getInstance().getLocale();
        Locale esLocale = new Locale("es", "ES");
        Locale brazilLocale = new Locale("pt", "BR");
        Locale vietnamLocale = new Locale("vi", "VN");
        Locale phEn = new Locale("en", "PH");

        if (Locale.KOREA.getLanguage().equals(locale.getLanguage())) {
            languageFlag.setImageResource(R.drawable.flag_korea);
            languageText.setText(context.getString(R.string.language_korean));
        } else if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            if (!phEn.getCountry().equals(locale.getCountry())) {
                languageFlag.setImageResource(R.drawable.flag_usa);
                languageText.setText(context.getString(R.string.language_english));
            } else {
                languageFlag.setImageResource(R.drawable.flag_ph);
                languageText.setText(context.getString(R.string.language_english_ph));
            }
        } else if (Locale.CHINA.getLanguage().equals(locale.getLanguage())) {
            if (Locale.CHINA.getCountry().equals(locale.getCountry())) {
                languageFlag.setImageResource(R.drawable.flag_china);
                languageText.setText(context.getString(R.string.language_chinese));
            } else {
                languageFlag.setImageResource(R.drawable.flag_hongkong);
                languageText.setText(context.getString(R.string.language_chinese_hk));
            }
        } else if (Locale.JAPAN.getLanguage().equals(locale.getLanguage())) {
            languageFlag.setImageResource(R.drawable.flag_japan);
            languageText.setText(context.getString(R.string.language_japanese));
        } else if (esLocale.getLanguage().equals(locale.getLanguage())) {
            languageFlag.setImageResource(R.drawable.flag_mexico);
            languageText.setText(context.getString(R.string.language_spanish));
        } else if (brazilLocale.getLanguage().equals(locale.getLanguage())) {
            languageFlag.setImageResource(R.drawable.flag_brazil);
            languageText.setText(context.getString(R.string.language_portuguese));
        } else if (vietnamLocale.getLanguage().equals(locale.getLanguage())) {
            languageFlag.setImageResource(R.drawable.flag_vietnam);
            languageText.setText(context.getString(R.string.language_vietnamese));
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {

    }

    @Override
    public void setOnSingClickListener(OnSingleClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Overrides View's version to store the listener for later rows instead of attaching it to
        // this layout.
        touchListener = onTouchListener;
    }

    public void setPushNewPushIcon(int count) {
        // Any positive count is shown as its number, so 3 shows "3"; zero or a negative count
        // hides the badge.
        if (count > 0) {
            pushBadgeText.setVisibility(View.VISIBLE);
            pushBadgeText.setText(String.valueOf(count));
        } else {
            pushBadgeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAccountInfo(String customername, String accountNumber, boolean shopAccount) {
        // Name and number are always written, but the number, its label and the action link are
        // visible only for shop accounts.
        nameText.setText(customername);
        valueText.setText(accountNumber);
        if (shopAccount) {
            labelText.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(context.getString(R.string.account_action));
            actionText.setOnClickListener(clickListener);
        } else {
            labelText.setVisibility(View.GONE);
            valueText.setVisibility(View.GONE);
            actionText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoticeDialog() {
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().showSingleButtonDialog(
                    context,
                    context.getString(R.string.notice_message),
                    context.getString(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void showRetryDialog() {
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().showTwoButtonDialog(
                    context,
                    context.getString(R.string.retry_message),
                    null,
                    context.getString(R.string.cancel),
                    context.getString(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Same retry path as showRetryError, with a fixed message instead of
                            // the error detail.
                            presenter.retryLogin(((SettingActivity) context).getLoginInfo());
                        }
                    }
            );
            dialog.show();
        }
    }

    @Override
    public void showAlert() {
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            // A single-button message centred with Gravity.CENTER; confirming only dismisses it.
            dialog = AppUtils.getInstance().showCenteredDialog(
                    context,
                    context.getString(R.string.alert_message),
                    Gravity.CENTER,
                    context.getString(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();
        }
    }

    @Override
    public void showLogoutConfirm() {
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().showTwoButtonDialog(
                    context,
                    context.getString(R.string.logout_confirm_message),
                    null,
                    context.getString(R.string.cancel),
                    context.getString(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Logout runs only after confirmation; cancel just closes the dialog.
                            presenter.logout();
                        }
                    }
            );
            dialog.show();
        }
    }

    @Override
    public void showCallDialog(final String link) {
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().showTwoButtonDialog(
                    context,
                    link,
                    null,
                    context.getString(R.string.cancel),
                    context.getString(R.string.call),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call. The dialog text and the dialled number are the same
                            // link string, prefixed with tel:.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + link));
                            context.startActivity(intent);
                        }
                    }
            );
            dialog.show();
        }
    }
}
