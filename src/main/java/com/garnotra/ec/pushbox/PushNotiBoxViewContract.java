/*
 * Declares what the push box presenter calls on its view: the single-click listener and presenter
 * hookup, switching between two tabs and their icons, the push switch and its stored setting, tab
 * and alarm visibility, and three message dialogs.
 */
package com.garnotra.ec.pushbox;

import androidx.appcompat.widget.SwitchCompat;

import com.garnotra.ec.utils.OnSingleClickListener;

/** The push box view as its presenter drives it. */
public interface PushNotiBoxViewContract {

    void setOnSingClickListener(OnSingleClickListener onSingleClickListener);

    void setPresenter(PushNotiBoxPresenter presenter);

    void updateTabIcons(int firstTabIconVisibility, int secondTabIconVisibility, String previousClassName);

    void showFirstTab();

    void showSecondTab();

    SwitchCompat getCbPushBox();

    void setPushCheckBoxSetting(boolean isOpen);

    void setPushBoxTabVisible(int visible);

    void setPushBoxAlarmSetting(int visible);

    void showMessageDialog(String message);

    void showDisableDialog(String message);

    void showConfirmDialog(String message);
}
