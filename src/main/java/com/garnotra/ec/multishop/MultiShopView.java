/*
 * Custom RelativeLayout that draws the shop list for the multi-shop screen and reports the user's
 * choice back to the presenter. setPresenter stores the presenter and inflates the layout, so
 * setOnSingClickListener must be called first for the header to receive the listener.
 * setMultiShopListView fills the RecyclerView; tapping a row opens a confirm dialog, and its OK
 * button passes the row index to presenter.selectShop. Dialog methods hold at most one dialog,
 * dismissing the previous one before making a new one. The context is cast to MultiShopActivity,
 * so the view only works when hosted by that activity.
 */
package com.garnotra.ec.multishop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.app.common.LayoutIds;
import base.app.common.StringIds;
import base.app.common.ViewIds;
import base.app.common.bar.BarConfig;
import base.app.common.bar.handler.SubPageBar;
import base.app.common.data.AppPreferences;
import base.app.common.dialog.CommonDialog;

import com.garnotra.ec.multishop.model.ShopInfo;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;

public class MultiShopView extends RelativeLayout implements MultiShopViewContract {

    /**
     * Kept from the constructor and cast to MultiShopActivity when checking whether the screen is
     * finishing.
     */
    private Context context;

    /**
     * The one dialog this view shows; each new dialog replaces it after the old one is dismissed.
     */
    private CommonDialog dialog;

    private RecyclerView recyclerView;
    private MultiShopPresenter presenter;

    /**
     * Read in initView for the header, so it must be set before setPresenter.
     */
    private OnSingleClickListener clickListener;

    public MultiShopView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
    }

    /**
     * Inflating with this view as root attaches the children, so later findViewById calls search
     * them; each call inflates the layout again.
     */
    public void initView () {

        View shopListViewLayout = RelativeLayout.inflate(getContext(), LayoutIds.viewMultiShop, this);

        ((MultiShopActivity) getContext()).initHeader(shopListViewLayout, getContext().getString(StringIds.multiShopTitle), true, false, clickListener);

        // Null until initView runs, so setMultiShopListView needs setPresenter to have been called
        // first.
        recyclerView = findViewById(ViewIds.multiShopList);

        // The sub-page bar is configured from the bar settings kept in AppPreferences.
        BarConfig dataSource = AppPreferences.getInstance(getContext()).getBarConfig();
        SubPageBar subPageBar = new SubPageBar(dataSource, shopListViewLayout,
                    (Activity) getContext());
        subPageBar.init();

    }

    @Override
    public void setOnSingClickListener(OnSingleClickListener onSingleClickListener) {

        clickListener = onSingleClickListener;
    }

    @Override
    public void setPresenter(MultiShopPresenter presenter) {

        this.presenter = presenter;
        initView();
    }

    /**
     * Listeners given here are dropped; clicks reach the screen only through clickListener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {

    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {

    }

    /**
     * Each call makes a new layout manager and adapter, so a reload replaces the whole list.
     */
    @Override
    public void setMultiShopListView(ArrayList<ShopInfo> shopInfos) {

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        final ShopListAdapter adapter = new ShopListAdapter(shopInfos);
        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter reports the tapped row's index, which becomes the shopIndex passed to the
        // presenter.
        adapter.setOnShopClickListener(new ShopListAdapter.OnShopClickListener() {
            @Override
            public void onShopClick(int index, View view) {

                confirmShopSwitch(index);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    // 샵 전환 확인 다이얼로그
    public void confirmShopSwitch(final int shopIndex) {

        // Nothing is shown once the activity is finishing; Cancel only dismisses, OK dismisses and
        // then calls presenter.selectShop with the captured index.
        if (!((MultiShopActivity)context).isFinishing()){
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().createConfirmDialog(context,
                    context.getString(StringIds.multiShopSwitchMessage),
                    null,
                    context.getString(StringIds.cancelLabel),
                    context.getString(StringIds.okLabel),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            presenter.selectShop(shopIndex);
                        }
                    });
            dialog.show();
        }
    }

    /** 알림 다이얼로그 **/
    @Override
    public void showAlert() {

        // Same finishing check and dialog replacement as the switch dialog, with a centred message
        // and a single OK button that only dismisses.
        if (!((MultiShopActivity)context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().createAlertDialog(context,
                    context.getString(StringIds.multiShopAlertMessage),
                    Gravity.CENTER,
                    context.getString(StringIds.okLabel),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }
}
