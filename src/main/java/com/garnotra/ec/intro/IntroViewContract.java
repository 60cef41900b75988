/*
 * The screen side of the intro. IntroPresenter calls these methods to show loading, the security,
 * agreement, language, retry, restart and exit dialogs, and to close the intro. setPresenter gives
 * the dialogs their IntroPresenterContract.
 */
package com.garnotra.ec.intro;

import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.Locale;

/**
 * What the intro presenter shows through its view.
 */
public interface IntroViewContract {

    void setOnSingClickListener(OnSingleClickListener listener);

    void showLanguageDialog(Locale locale);

    /**
     * IntroPresenter passes 2 as type when the app-info load fails with error code 0.
     */
    void showRetryDialog(String msg, int type);

    void showExitDialog();

    void showCloseDialog();

    void showMessageDialog(String message);

    void showStartDialog();

    void showLoading();

    void hideLoading();

    void showSecuritySettingsDialog();

    void showAgreementDialog();

    void showExitConfirmDialog();

    void showRestartDialog(String message);

    void showErrorAndExit(String message);

    void showErrorAndQuit(String message);

    void loadLogoImage();

    void finishActivity();

    void setPresenter(IntroPresenterContract presenter);
}
