package com.garnotra.ec.pushsetting;

import android.os.Bundle;
import android.view.View;

/** The push settings screen's logic, called by PushSettingView's listeners. */
public interface PushSettingPresenter {

    void loadFromExtras(Bundle extras);

    /** Stores the type's state and returns the text that reports it. */
    String applyPushType(PushType type, boolean checked);

    void sendPushSetting(PushType type, boolean manualChecked, boolean purchaseChecked, boolean promotionChecked);

    boolean isSwitchAvailable(View view);

    void saveTime(String key, String time);

    void onConfirmSettingsChange();

    void onErrorConfirmed();
}
