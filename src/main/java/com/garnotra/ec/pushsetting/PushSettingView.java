/*
 * Custom layout implementing PushSettingMvpView that shows the push-notification switches and
 * forwards user changes to a PushSettingPresenter. initWithPresenter must run first: it stores the
 * presenter, country and language, then bindViews inflates the layout and attaches the listeners.
 * State comes in through showPushSettings and updateAutoPush, which set every switch through
 * setSwitchState so the change listener stays detached while a state is set from code. User
 * toggles reach checkedChangeListener, which either saves a preference through applyPushType or
 * sends the whole setting through sendPushSetting. Touch listeners stop taps on unavailable rows,
 * or when no one is logged in, before they change anything.
 */
package com.garnotra.ec.pushsetting;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.garnotra.ec.login.LoginActivity;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.Calendar;
import java.util.Locale;

import shop.core.lib.R;
import shop.core.lib.config.ConfigData;
import shop.core.lib.config.localization.ViewLocalizer;
import shop.core.lib.dialog.CommonDialog;
import shop.core.lib.store.PreferenceStore;

import static com.garnotra.ec.pushsetting.PushType.all;
import static com.garnotra.ec.pushsetting.PushType.auto;
import static com.garnotra.ec.pushsetting.PushType.etiquette;
import static com.garnotra.ec.pushsetting.PushType.manual;
import static com.garnotra.ec.pushsetting.PushType.popup;
import static com.garnotra.ec.pushsetting.PushType.promotion;
import static com.garnotra.ec.pushsetting.PushType.purchase;

public class PushSettingView extends RelativeLayout implements PushSettingMvpView {

    private PushSettingPresenter presenter;
    private String country;
    private String language;
    /**
     * Both flags are read from PreferenceStore at construction and later updated by the activity
     * through setAutoLogin and setLoginDone. updateAutoPush enables the auto-push switch only when
     * both are true.
     */
    private boolean autoLogin;
    private boolean loginDone;
    private Context context;
    /**
     * Read once at construction. setSwitchState and checkedChangeListener decide their behaviour
     * on whether it is null.
     */
    private String userId;

    private LinearLayout llEtiquetteArea;
    private SwitchCompat cbManualPush;
    private SwitchCompat cbPopupPush;
    private SwitchCompat cbEtiquettePush;
    private SwitchCompat cbAutoPush;
    private SwitchCompat cbAutoPurchasePush;
    private SwitchCompat cbAutoPromotionPush;
    private RelativeLayout rlManualSubArea;
    private RelativeLayout rlNormalPushSubArea;
    private RelativeLayout rlAutoPushArea;
    private RelativeLayout rlAllPush;
    private RelativeLayout rlPurchasePush;
    private RelativeLayout rlPromotionPush;

    private OnSingleClickListener singleClickListener;

    private RelativeLayout rlManualPush;
    private TextView tvEtiquetteNotice;

    /**
     * The first dialog field is shared by the unavailable, confirm and error dialogs, so showing
     * one dismisses whichever was open. The second field holds only the notice dialog from
     * showAlertDialog.
     */
    private CommonDialog dialog;
    private CommonDialog cafe24Dialog;

    private EditText etStartTime;
    private EditText etEndTime;
    /**
     * The quiet-hour window as last loaded by showPushSettings or picked in the time picker. It is
     * copied into the time fields whenever the etiquette area is shown.
     */
    private String startTime = "";
    private String endTime = "";

    public CommonDialog getCafe24Dialog() {
        return cafe24Dialog;
    }

    public PushSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        userId = PreferenceStore.getInstance(getContext()).getUserId();
        autoLogin = PreferenceStore.getInstance(getContext()).isAutoLogin();
        loginDone = PreferenceStore.getInstance(getContext()).isLoginDone();
    }

    /**
     * setSwitchState removes this listener before it sets a switch, so only user toggles reach
     * this listener.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
            // This requires a non-null userId of at least 5 characters. Otherwise the
            // "unavailable" dialog is shown instead.
            if (userId != null && userId.length() >= 5) {
                PushType pushType = null;
                // Manual, auto, purchase and promotion toggles fall through to sendPushSetting,
                // which receives the current state of all three server-side switches. Popup and
                // etiquette toggles are applied locally through applyPushType and return early. If
                // the id matches no branch, pushType stays null.
                if (compoundButton.getId() == R.id.cb_manual_push) {
                    pushType = manual;
                } else if (compoundButton.getId() == R.id.cb_auto_push) {
                    pushType = auto;

                    // With a Korean country code, toggling the master auto switch first copies its
                    // state onto the purchase and promotion switches. sendPushSetting then reads
                    // those updated sub-switch states.
                    if (PreferenceStore.getInstance(context).getCountryCode().equalsIgnoreCase(Locale.KOREA.getCountry())) {
                        setSwitchState(cbAutoPurchasePush, purchase, isChecked);
                        setSwitchState(cbAutoPromotionPush, promotion, isChecked);
                    }
                } else if (compoundButton.getId() == R.id.cb_auto_purchase_push) {
                    pushType = purchase;
                } else if (compoundButton.getId() == R.id.cb_auto_promotion_push) {
                    pushType = promotion;
                } else if (compoundButton.getId() == R.id.cb_popup_push) {
                    presenter.applyPushType(popup, cbPopupPush.isChecked());
                    return;
                } else if (compoundButton.getId() == R.id.cb_etiquette_push) {
                    presenter.applyPushType(etiquette, cbEtiquettePush.isChecked());

                    // Showing the time area refills both fields from the cached startTime and
                    // endTime.
                    if (cbEtiquettePush.isChecked()) {
                        llEtiquetteArea.setVisibility(VISIBLE);

                        etStartTime.setText(startTime);
                        etEndTime.setText(endTime);
                    } else {
                        llEtiquetteArea.setVisibility(GONE);
                    }
                    return;
                }
                AppUtils.getInstance().showProgress(context);
                presenter.sendPushSetting(pushType, cbManualPush.isChecked(), cbAutoPurchasePush.isChecked(), cbAutoPromotionPush.isChecked());
            } else {
                // Dialogs are skipped once the activity is finishing. The cast requires the
                // context to be a PushSettingActivity.
                if (!((PushSettingActivity) context).isFinishing()) {
                    AppUtils.getInstance().dismissDialog(dialog);
                    dialog = AppUtils.getInstance().showAlertDialog(
                            context, context.getString(R.string.push_setting_unavailable), context.getString(R.string.confirm),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    presenter.onErrorConfirmed();
                                }
                            }
                    );
                    dialog.show();
                }
            }
        }
    };

    /**
     * Availability is checked only on ACTION_UP, using the PushType tag that bindViews puts on the
     * row. An unavailable row shows the confirm dialog and returns false; every other event
     * returns true.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!presenter.isSwitchAvailable(v)) {
                    showConfirmDialog();
                    return false;
                }
            }

            return true;
        }
    };

    /**
     * Works like touchListener, plus a login check. When no login is done, ACTION_UP on an
     * available row opens LoginActivity with request code 1, which
     * PushSettingActivity.onActivityResult handles.
     */
    private OnTouchListener loginTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!presenter.isSwitchAvailable(v)) {
                    showConfirmDialog();
                    return false;
                }

                if (!loginDone) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((PushSettingActivity) context).startActivityForResult(intent, 1);
                    return false;
                }
            }
            return true;
        }
    };


    /**
     * Applies the change for one push type and returns the string from the last applyPushType
     * call. It returns an empty string if the type is none of manual, auto, purchase or promotion.
     * For auto, purchase is applied before promotion, so promotion's result is returned. Example:
     * type purchase with both flags false applies purchase=false, hides the sub area, and calls
     * updateAutoPush(false, false, …), which sets the master switch off.
     */
    @Override
    public String updatePushTypes(PushType type, boolean parentIsChecked, boolean isAutoPurchaseChecked, boolean isAutoPromotionChecked, String countryCode) {
        String resultOfPush = "";

        if (type == manual) {
            resultOfPush = presenter.applyPushType(type, parentIsChecked);
            if (parentIsChecked) {
                rlManualSubArea.setVisibility(VISIBLE);
            } else {
                rlManualSubArea.setVisibility(GONE);
            }
        } else if (type == auto) {
            presenter.applyPushType(purchase, isAutoPurchaseChecked);
            resultOfPush = presenter.applyPushType(promotion, isAutoPromotionChecked);

            // The sub area stays visible only while both consent flags are on.
            if (isAutoPurchaseChecked && isAutoPromotionChecked) {
                setNormalPushSubAreaVisible(VISIBLE);
            } else {
                setNormalPushSubAreaVisible(GONE);
            }
        } else if (type == purchase || type == promotion) {
            resultOfPush = presenter.applyPushType(type, type == purchase ? isAutoPurchaseChecked : isAutoPromotionChecked);

            if (!isAutoPurchaseChecked && !isAutoPromotionChecked) {
                setNormalPushSubAreaVisible(GONE);
                updateAutoPush(isAutoPurchaseChecked, isAutoPromotionChecked, countryCode);
            }
        }

        return resultOfPush;
    }

    /**
     * Sets the switch through setSwitchState, so checkedChangeListener is not fired and nothing is
     * sent.
     */
    public void setPushSettingAutoPurchaseFlag(boolean autoPurchaseFlag) {
        setSwitchState(cbAutoPurchasePush, purchase, autoPurchaseFlag);
    }

    public void setPushSettingAutoPromotionFlag(boolean autoPromotionFlag) {
        setSwitchState(cbAutoPromotionPush, promotion, autoPromotionFlag);
    }

    @Override
    public void setOnSingClickListener(OnSingleClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    @Override
    public void setPresenter(PushSettingPresenter presenter) {

    }

    public RelativeLayout getRlNormalPushSubArea() {
        return rlNormalPushSubArea;
    }

    public SwitchCompat getCbAutoPush() {
        return cbAutoPush;
    }

    public SwitchCompat getCbAutoPurchasePush() {
        return cbAutoPurchasePush;
    }

    public SwitchCompat getCbAutoPromotionPush() {
        return cbAutoPromotionPush;
    }

    public SwitchCompat getCbManualPush() { return cbManualPush; }

    public CommonDialog getDialog() {
        return dialog;
    }

    /**
     * Reads country and language and wires listeners that call the presenter, so it runs from
     * initWithPresenter after those fields are set. The title bar setup also needs the context to
     * be a PushSettingActivity.
     */
    public void bindViews() {
        View view = inflate(getContext(), R.layout.view_push_setting, this);
        ((PushSettingActivity) getContext()).setupTitleBar(view, getContext().getString(R.string.push_setting_title), true, false, singleClickListener);

        cbManualPush = view.findViewById(R.id.cb_manual_push);
        cbPopupPush = view.findViewById(R.id.cb_popup_push);

        etStartTime = view.findViewById(R.id.et_start_time);
        etEndTime = view.findViewById(R.id.et_end_time);

        cbEtiquettePush = view.findViewById(R.id.cb_etiquette_push);
        llEtiquetteArea = view.findViewById(R.id.ll_etiquette_area);
        cbAutoPush = view.findViewById(R.id.cb_auto_push); //수신동의설정
        cbAutoPurchasePush = view.findViewById(R.id.cb_auto_purchase_push); //구매 정보 PUSH 수신동의
        cbAutoPromotionPush = view.findViewById(R.id.cb_auto_promotion_push); //광고성pUSH 수신동의
        rlNormalPushSubArea = view.findViewById(R.id.rl_normal_push_sub_area);
        rlAutoPushArea = view.findViewById(R.id.rl_auto_push_area);
        rlManualPush = view.findViewById(R.id.rl_manual_push);
        rlManualSubArea = view.findViewById(R.id.rl_manual_sub_area);
        rlAllPush = view.findViewById(R.id.rl_all_push);
        rlNormalPushSubArea = view.findViewById(R.id.rl_normal_push_sub_area);
        rlPurchasePush = view.findViewById(R.id.rl_purchase_push);
        rlPromotionPush = view.findViewById(R.id.rl_promotion_push);

        tvEtiquetteNotice = view.findViewById(R.id.tv_etiquette_notice);

        // The etiquette notice is hidden for any set language other than Korean; a null language
        // keeps it visible.
        if (language != null && !language.equals(Locale.KOREA.getLanguage())) {
            tvEtiquetteNotice.setVisibility(GONE);
        }

        // rlAllPush stays visible only when the language is null or Korean and the country is null
        // or Korea. Example: language ko with country US hides it.
        if (!(language == null || language.equals(Locale.KOREA.getLanguage()))) {
            rlAllPush.setVisibility(GONE);
        } else if (!(country == null || country.equals(Locale.KOREA.getCountry()))) {
            rlAllPush.setVisibility(GONE);
        }

        rlManualPush.setOnTouchListener(touchListener);
        rlManualSubArea.setOnTouchListener(touchListener);
        // These tags carry the PushType that the touch listeners pass to
        // presenter.isSwitchAvailable.
        rlManualPush.setTag(manual);
        rlManualSubArea.setTag(manual);

        // The consent rows use the login-checking listener, while the manual rows use the plain
        // one.
        rlAllPush.setOnTouchListener(loginTouchListener);
        rlPurchasePush.setOnTouchListener(loginTouchListener);
        rlPromotionPush.setOnTouchListener(loginTouchListener);

        rlAllPush.setTag(all);
        rlPurchasePush.setTag(purchase);
        rlPromotionPush.setTag(promotion);

        etStartTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(v);
            }
        });

        etEndTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(v);
            }
        });

        ConfigData configData = PreferenceStore.getInstance(getContext()).getConfigData();
        ViewLocalizer localization = new ViewLocalizer(configData, view, (Activity) context);
        localization.localize();
    }

    /**
     * Sets a switch from code and returns whether the presenter reports it as available. The
     * listener is removed first so setChecked does not trigger a push update. It is reattached
     * only on the available path, so an unavailable switch is left disabled and without a
     * listener. With no userId, the switch is forced off and a stored true flag for that type is
     * cleared. Example: userId null and state true sets the preference for that type to false and
     * unchecks the switch.
     */
    public boolean setSwitchState(SwitchCompat sc, PushType pushType, boolean state) {
        sc.setOnCheckedChangeListener(null);

        // The tag is set before the switch is passed to isSwitchAvailable, the same way bindViews
        // tags the rows for that check.
        sc.setTag(pushType);

        boolean isAvailable = presenter.isSwitchAvailable(sc);
        if (!isAvailable) {
            sc.setEnabled(false);
            sc.setClickable(false);
        } else {
            sc.setEnabled(true);
            sc.setClickable(true);

            if (userId != null) {
                if (state) {
                    sc.setChecked(true);
                } else {
                    sc.setChecked(false);
                }
            } else {
                if (state) {
                    PreferenceStore.getInstance(context).setPushEnabled(pushType, false);
                }
                sc.setChecked(false);
            }

            sc.setOnCheckedChangeListener(checkedChangeListener);
        }

        return isAvailable;
    }

    /**
     * Replaces whatever dialog is in the shared slot. Only the confirm button calls
     * presenter.onConfirmSettingsChange; cancel just dismisses the dialog.
     */
    public void showConfirmDialog() {
        if (!((PushSettingActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().showConfirmDialog(
                    getContext(), getContext().getString(R.string.push_setting_confirm_title),
                    getContext().getString(R.string.push_setting_confirm_message), null, getContext().getString(R.string.cancel), getContext().getString(R.string.push_setting_confirm_button),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            presenter.onConfirmSettingsChange();
                        }
                    }
            );
            dialog.show();
        }
    }

    /**
     * Opens a 24-hour picker preset to the current clock time, not to the stored value. The chosen
     * time is zero-padded to HH:mm (hour 9, minute 5 gives "09:05"), written into the tapped
     * field, saved through presenter.saveTime, and cached in startTime or endTime.
     */
    public void showTimePicker(final View v) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                String hour;
                String min;
                if (hourOfDay < 10) {
                    hour = "0" + hourOfDay;
                } else {
                    hour = "" + hourOfDay;
                }

                if (minuteOfHour < 10) {
                    min = "0" + minuteOfHour;
                } else {
                    min = "" + minuteOfHour;
                }

                String time = hour + ":" + min;
                ((EditText) v).setText(time);

                // Any field other than et_start_time is treated as the end time.
                if (v.getId() == R.id.et_start_time) {
                    presenter.saveTime("key_is_push_etiquette_start_time", time);
                    startTime = time;
                } else {
                    presenter.saveTime("key_is_push_etiquette_end_time", time);
                    endTime = time;
                }

                Toast.makeText(getContext(), context.getString(R.string.push_etiquette_time_saved), Toast.LENGTH_SHORT).show();
            }
        };

        new TimePickerDialog(getContext(), timeSetListener, hour, minute, true).show();
    }

    /**
     * The window is cached first so the etiquette branch below, and later etiquette toggles, use
     * these values.
     */
    @Override
    public void showPushSettings(boolean manualState, boolean popupState, boolean etiquetteState, String etiquetteStartTime, String etiquetteEndTime) {
        this.startTime = etiquetteStartTime;
        this.endTime = etiquetteEndTime;

        boolean isManualAvailable = setSwitchState(cbManualPush, manual, manualState);
        if (manualState) {
            rlManualSubArea.setVisibility(VISIBLE);
        } else {
            rlManualSubArea.setVisibility(GONE);
        }

        // The auto-push area is shown only when the manual switch is unavailable. updateAutoPush
        // then decides again whether it stays hidden.
        if (isManualAvailable) {
            rlAutoPushArea.setVisibility(GONE);
        } else {
            rlAutoPushArea.setVisibility(VISIBLE);
        }

        setSwitchState(cbPopupPush, manual, popupState);
        setSwitchState(cbEtiquettePush, etiquette, etiquetteState);

        if (etiquetteState) {
            llEtiquetteArea.setVisibility(VISIBLE);
            etStartTime.setText(startTime);
            etEndTime.setText(endTime);
        } else {
            llEtiquetteArea.setVisibility(GONE);
        }
    }

    @Override
    public void showAlertDialog(String message) {
        if (!((PushSettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(cafe24Dialog);
            cafe24Dialog = AppUtils.getInstance().showNoticeDialog(
                    context, context.getString(R.string.push_setting_title),
                    message,
                    context.getString(R.string.confirm), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cafe24Dialog.dismiss();
                        }
                    }
            );
            cafe24Dialog.show();
        }
    }

    @Override
    public void showErrorDialog() {

        if (!((PushSettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().showGravityDialog(
                    context,
                    context.getString(R.string.push_setting_error),
                    Gravity.CENTER,
                    context.getString(R.string.confirm),
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();
        }
    }

    public void setNormalPushSubAreaVisible(int visibility) {
        rlNormalPushSubArea.setVisibility(visibility);
    }

    @Override
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    @Override
    public void setLoginDone(boolean loginDone) {
        this.loginDone = loginDone;
    }

    @Override
    public void updateAutoPush(boolean isAutoPurchaseChecked, boolean isAutoPromotionChecked, String countryCode) {
        boolean resultOfPush = true;

        // The consent switches can be used only when both loginDone and autoLogin are true.
        // Otherwise the master switch is forced off, disabled and its sub area hidden. That
        // disabling comes after setSwitchState, because setSwitchState re-enables a switch that is
        // available.
        if (loginDone && autoLogin) {
            cbAutoPush.setEnabled(true);
            cbAutoPush.setClickable(true);
            // If either sub-consent is on, the master switch is turned on. The sub-switches are
            // set and shown only for a Korean country code.
            if (isAutoPurchaseChecked || isAutoPromotionChecked) {
                resultOfPush = setSwitchState(cbAutoPush, auto, true);
                setNormalPushSubAreaVisible(VISIBLE);

                // countryCode must be non-null, because equalsIgnoreCase is called on it.
                if (countryCode.equalsIgnoreCase(Locale.KOREA.getCountry())) {
                    setSwitchState(cbAutoPurchasePush, purchase, isAutoPurchaseChecked);
                    resultOfPush = setSwitchState(cbAutoPromotionPush, promotion, isAutoPromotionChecked);
                    rlNormalPushSubArea.setVisibility(VISIBLE);
                } else {
                    rlNormalPushSubArea.setVisibility(GONE);
                }
            } else {
                resultOfPush = setSwitchState(cbAutoPush, auto, false);
                setNormalPushSubAreaVisible(GONE);
            }
        } else {
            resultOfPush = setSwitchState(cbAutoPush, auto, false);

            cbAutoPush.setEnabled(false);
            cbAutoPush.setClickable(false);
            setNormalPushSubAreaVisible(GONE);
        }

        // resultOfPush holds the result of the last setSwitchState call; with a Korean country
        // code, that is the promotion switch's availability. The area stays hidden only when that
        // result is true and the area was already hidden; otherwise it is shown.
        if (resultOfPush && rlAutoPushArea.getVisibility() == GONE) {
            rlAutoPushArea.setVisibility(GONE);
        } else {
            rlAutoPushArea.setVisibility(VISIBLE);
        }
    }

    /**
     * Only sets the close transition on the UI thread; it does not finish the activity itself.
     */
    @Override
    public void finishWithAnimation() {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                ((Activity) context).overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
            }
        });
    }

    /**
     * Must be called before any other use of the view: the listeners and setSwitchState use the
     * presenter, and bindViews, called here, reads country and language.
     */
    @Override
    public void initWithPresenter(PushSettingPresenter presenter, String countryCode, String languageCode) {
        this.presenter = presenter;
        this.country = countryCode;
        this.language = languageCode;
        bindViews();
    }
}
