package com.garnotra.ec.intro;

import android.content.Intent;

/**
 * What the intro view's dialogs ask of the presenter.
 */
public interface IntroPresenterContract {

    String getLogoUrl();

    void setAgreed(boolean agreed);

    void onAgreementChecked();

    void onMessageConfirmed();

    void setLocale(String language, String country);

    void applyLocale();

    void setRetrying(boolean retrying);

    void retry();

    void restart(Intent intent);
}
