package com.garnotra.ec.multishop;

import android.os.Bundle;

/** The language shop screen's presenter. */
public interface MultiShopPresenter {

    void init(Bundle extras);

    void reloadShopList();

    void selectShop(int index);
}
