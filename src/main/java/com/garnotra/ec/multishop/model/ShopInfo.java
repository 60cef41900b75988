package com.garnotra.ec.multishop.model;

import org.json.JSONObject;

/** One shop of the mall (an item of the app info's or the API's "shops"). */
public class ShopInfo {

    private final String shopNo;
    private final String name;
    private final String languageCode;
    private final String countryCode;

    public ShopInfo(JSONObject shop) {
        shopNo = shop.optString("shop_no");
        name = shop.optString("name");
        languageCode = shop.optString("language_code");
        countryCode = shop.optString("country_code");
    }

    public String getShopNo() {
        return shopNo;
    }

    public String getName() {
        return name;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
