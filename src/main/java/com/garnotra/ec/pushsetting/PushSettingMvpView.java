/*
 * Lists what the push settings presenter and activity need from the settings view: wiring in the
 * presenter with the stored country and language, showing stored switch states and etiquette
 * times, the auto-push sub-switches, login flags, dialogs and the animated close.
 */
package com.garnotra.ec.pushsetting;

import com.garnotra.ec.utils.OnSingleClickListener;

/** What the push settings presenter and activity ask of PushSettingView. */
public interface PushSettingMvpView {

    void initWithPresenter(PushSettingPresenter presenter, String countryCode, String languageCode);

    void setPresenter(PushSettingPresenter presenter);

    void setOnSingClickListener(OnSingleClickListener singleClickListener);

    void showPushSettings(boolean manualState, boolean popupState, boolean etiquetteState, String etiquetteStartTime, String etiquetteEndTime);

    void updateAutoPush(boolean isAutoPurchaseChecked, boolean isAutoPromotionChecked, String countryCode);

    /**
     * PushSettingPresenterImpl shows the returned text in an alert after the server accepts a
     * change.
     */
    String updatePushTypes(PushType type, boolean parentIsChecked, boolean isAutoPurchaseChecked, boolean isAutoPromotionChecked, String countryCode);

    void setAutoLogin(boolean autoLogin);

    void setLoginDone(boolean loginDone);

    void showAlertDialog(String message);

    void showErrorDialog();

    void finishWithAnimation();
}
