/*
 * What the coupon screen asks of its presenter: starting, reloading and coupon taps.
 */
package com.garnotra.ec.coupon;

import android.os.Bundle;
import android.view.View;

public interface CouponPresenter {
    void start(Bundle extras);

    void reload();

    void onCouponClick(int position, String issueNo, View view);
}
