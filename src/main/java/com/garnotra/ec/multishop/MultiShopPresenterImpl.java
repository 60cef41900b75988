/*
 * Lists the mall's shops and switches between them. The constructor registers this object as the
 * view's presenter and hooks up the activity's click listener. init requests the shop list and
 * keeps the array it receives; reloadShopList turns that array into ShopInfo entries for the view.
 * selectShop indexes into the most recent of those lists, so reloadShopList must have run first.
 * Picking the shop already in use only shows an alert.
 */
package com.garnotra.ec.multishop;

import android.content.Intent;
import android.os.Bundle;

import base.app.common.data.AppDataManager;
import base.app.common.network.ApiManager;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.multishop.model.ShopInfo;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

/**
 * The mall's shops, from the API. Choosing another shop stores its number and
 * locale and restarts the app at the intro, which loads that shop's app info.
 */
public class MultiShopPresenterImpl implements MultiShopPresenter {

    private static final String SHOPS_PATH = "/openapi/app/v2/shops";

    private final MultiShopActivity activity;
    private final AppDataManager appDataManager;
    private final MultiShopViewContract view;
    private final SessionData session;
    /**
     * Starts empty, so reloadShopList before any answer shows an empty list instead of failing.
     */
    private JSONArray shops = new JSONArray();
    private ArrayList<ShopInfo> shopInfos = new ArrayList<>();

    public MultiShopPresenterImpl(MultiShopActivity activity, AppDataManager appDataManager, MultiShopView view) {
        this.activity = activity;
        this.appDataManager = appDataManager;
        this.view = view;
        session = SessionProvider.get(activity);
        view.setOnSingClickListener(activity.singleClickListener);
        view.setPresenter(this);
    }

    /** Asks the API for the mall's shops; the answer reaches reloadShopList through the screen's observer. */
    @Override
    public void init(Bundle extras) {
        Map<String, String> query = new HashMap<>();
        // optString with a null fallback puts null into the query when the app info has no
        // mall_id.
        query.put("mall_id", session.getAppInfo().optString("mall_id", null));
        appDataManager.send(new ApiManager.ApiRequest(false, SHOPS_PATH, query, new ApiManager.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONArray answered = ((JSONObject) result).optJSONArray("shops");
                // An answer without a "shops" array keeps the previous list.
                if (answered != null) {
                    shops = answered;
                }
            }

            @Override
            public void onFailure(CommonErrorCode e) {
            }
        }));
    }

    @Override
    public void reloadShopList() {
        shopInfos = new ArrayList<>();
        for (int i = 0; i < shops.length(); i++) {
            shopInfos.add(new ShopInfo(shops.optJSONObject(i)));
        }
        view.setMultiShopListView(shopInfos);
    }

    @Override
    public void selectShop(int index) {
        ShopInfo shop = shopInfos.get(index);
        // The stored shop number wins; the app info's shop_no is the fallback before any switch
        // has been made.
        String current = (String) session.getValue(SessionData.KEY_SHOP_NO, SessionData.ValueType.STRING);
        if (current == null) {
            current = session.getAppInfo().optString("shop_no");
        }
        if (shop.getShopNo().equals(current)) {
            view.showAlert();
            return;
        }
        session.setValue(SessionData.KEY_SHOP_NO, shop.getShopNo());
        session.setValue(SessionData.KEY_COUNTRY_CODE, shop.getCountryCode());
        session.setValue(SessionData.KEY_LANGUAGE_CODE, shop.getLanguageCode());
        AppUtils.getInstance().applyLocale(activity.getApplicationContext(), shop.getCountryCode(), shop.getLanguageCode());

        Intent intent = new Intent(activity, IntroActivity.class);
        // CLEAR_TASK with NEW_TASK removes every screen of the task, so nothing still shows the
        // old shop or locale.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
