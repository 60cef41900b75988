/*
 * What the coupon presenter drives on its screen: the coupon list or an error, the tap listener,
 * and the presenter binding.
 */
package com.garnotra.ec.coupon;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;

import shop.app.common.model.CouponItem;

public interface CouponViewContract {
    void showError(CommonErrorCode error);

    void setCouponListView(ArrayList<CouponItem> couponItems);

    void setOnSingClickListener(OnSingleClickListener listener);

    void setPresenter(CouponPresenter presenter);
}
