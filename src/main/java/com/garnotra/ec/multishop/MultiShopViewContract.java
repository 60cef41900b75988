package com.garnotra.ec.multishop;

import com.garnotra.ec.multishop.model.ShopInfo;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;

/** The language shop view as its presenter drives it. */
public interface MultiShopViewContract {

    void setOnSingClickListener(OnSingleClickListener onSingleClickListener);

    void setPresenter(MultiShopPresenter presenter);

    void setMultiShopListView(ArrayList<ShopInfo> shopInfos);

    void showAlert();
}
