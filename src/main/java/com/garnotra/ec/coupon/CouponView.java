/*
 * Coupon list view that the presenter drives through CouponViewContract. It casts its context to
 * CouponActivity, so it only works inside that activity. setPresenter inflates the layout, so the
 * click listener must be set before it, and setCouponListView may only be called after it, once
 * couponList exists. Error dialogs offer close, which finishes the activity, or retry, which asks
 * the presenter to reload.
 */
package com.garnotra.ec.coupon;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shop.app.common.IdRes;
import shop.app.common.LayoutRes;
import shop.app.common.StringRes;
import shop.app.common.dialog.CommonDialog;
import shop.app.common.model.CouponItem;
import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;
import shop.app.common.theme.ThemeInfo;
import shop.app.common.theme.view.ThemeViewBinder;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;

public class CouponView extends RelativeLayout implements CouponViewContract {

    private CommonDialog dialog;
    private Context context;
    private OnSingleClickListener singleClickListener;
    private CouponPresenter presenter;
    private RecyclerView couponList;

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void showError(CommonErrorCode error) {
        // No dialog is shown while the activity is finishing. Any earlier dialog is dismissed
        // before a new one replaces it in the field, so only one is open at a time.
        if (!(((CouponActivity) context).isFinishing())) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().createDialog(context, error.getErrorDetail(), null, context.getString(StringRes.dialog_close), context.getString(StringRes.dialog_retry), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((CouponActivity) context).finish();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    presenter.reload();
                }
            });
            dialog.show();
        }

    }

    public void setupView() {
        // The title bar receives the listener held at this moment; a listener set later is not
        // passed on.
        View root = inflate(getContext(), LayoutRes.view_coupon, this);
        ((CouponActivity) getContext()).setupTitleBar(root, context.getString(StringRes.coupon_title), true, false, singleClickListener);
        couponList = findViewById(IdRes.coupon_list);

        // Applies the session's theme to the freshly inflated views.
        SessionData session = SessionProvider.get(getContext());
        ThemeInfo themeInfo = session.getThemeInfo();
        new ThemeViewBinder(themeInfo, root, (Activity) context).bind();
    }

    @Override
    public void setCouponListView(ArrayList<CouponItem> couponItems) {
        // A null or empty list removes any earlier adapter and shows the empty view.
        // A non-empty list builds a new layout manager and adapter each time.
        if (couponItems != null && couponItems.size() > 0) {
            couponList.setLayoutManager(new LinearLayoutManager(context));
            CouponAdapter couponAdapter = new CouponAdapter(couponItems);
            couponList.setAdapter(couponAdapter);
            couponList.setItemAnimator(new DefaultItemAnimator());
            couponAdapter.setOnItemClickListener(new CouponAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String issueNo, View view) {
                    presenter.onCouponClick(position, issueNo, view);
                }
            });
            findViewById(IdRes.empty_view).setVisibility(GONE);
        } else {
            couponList.setAdapter(null);
            findViewById(IdRes.empty_view).setVisibility(VISIBLE);
        }
    }

    /**
     * Only stores the listener; it takes effect at the next setupView.
     */
    @Override
    public void setOnSingClickListener(OnSingleClickListener listener) {
        this.singleClickListener = listener;
    }

    @Override
    public void setPresenter(CouponPresenter presenter) {
        this.presenter = presenter;

        // Each call inflates the layout into this view again, so it is meant to happen once.
        setupView();
    }

}
