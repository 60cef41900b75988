/*
 * View side of the push notification box: it inflates the layout, wires the header and two tab
 * buttons to one shared single-click listener, and starts a PushBoxBar from the saved bar config.
 * The two tabs are fragments owned by the presenter. showFirstTab and showSecondTab swap the tab
 * bar background and label styles, hide one fragment and show the other, and tell the presenter
 * which push list is current. The push switch is set through setPushCheckBoxSetting, which keeps
 * programmatic changes from reaching the presenter so only user toggles call setPushBoxEnabled.
 * All dialogs share one field, and each dialog method first dismisses the old dialog and does
 * nothing while the activity is finishing.
 */
package com.garnotra.ec.pushbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;

import base.app.common.AnimIds;
import base.app.common.DrawableIds;
import base.app.common.LayoutIds;
import base.app.common.StringIds;
import base.app.common.ViewIds;
import base.app.common.bar.BarConfig;
import base.app.common.bar.handler.PushBoxBar;
import base.app.common.data.AppPreferences;
import base.app.common.dialog.CommonDialog;

import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

public class PushNotiBoxView extends RelativeLayout implements PushNotiBoxViewContract {

    /**
     * The single dialog shown by this view; replaced by every dialog method after dismissing the
     * old one.
     */
    private CommonDialog dialog;
    private Context context;
    /**
     * Null until inflateViews runs, and getCbPushBox returns that null before then.
     */
    private SwitchCompat pushSwitch;
    /**
     * Must be set before setPresenter, because inflateViews gives it to the header, both tab
     * buttons and, later, the switch.
     */
    private OnSingleClickListener clickListener;
    private PushNotiBoxPresenter presenter;
    /**
     * Gets the push box alarm text whenever setPushBoxAlarmSetting runs.
     */
    private TextView emptyText;

    // 버튼-----------------
    private LinearLayout firstOptionLayout;
    /**
     * Shares clickListener with the first tab button, so the listener tells them apart by the
     * clicked view.
     */
    private LinearLayout secondOptionLayout;
    // 텝
    private RelativeLayout tabBar;
    /**
     * Its visibility is set directly by setPushBoxAlarmSetting.
     */
    private RelativeLayout alarmLayout;

    // 버튼 텍스트
    private TextView firstTabLabel;
    /**
     * The two labels swap colour and weight when the tab changes.
     */
    private TextView secondTabLabel;

    // 버튼 이미지
    private ImageView firstTabIcon;
    /**
     * Visibility comes from the presenter through updateTabIcons.
     */
    private ImageView secondTabIcon;

    // 텝 관리
    private PushBoxBar tabController;

    /**
     * Views are not created here; they are inflated later by setPresenter.
     */
    public PushNotiBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setOnSingClickListener(OnSingleClickListener onSingleClickListener) {
        clickListener = onSingleClickListener;
    }

    @Override
    public void setPresenter(PushNotiBoxPresenter presenter) {
        this.presenter = presenter;
        // Inflating from here means the presenter is set before any view listener can call it.
        inflateViews();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {

    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {

    }

    // Noti 박스 탭바!
    public void inflateViews() {

        // Inflating with this view as root attaches the children so the findViewById calls below
        // find them; the header uses the stored click listener.
        View view = RelativeLayout.inflate(getContext(), LayoutIds.viewPushNotiBox, this);
        ((PushNotiBoxActivity) context)
                .initHeader(view, getContext().getString(StringIds.pushBoxTitle), true, true, clickListener);

        pushSwitch = findViewById(ViewIds.pushBoxSwitch);
        emptyText = findViewById(ViewIds.pushBoxAlarmText);

        // 버튼--------
        firstOptionLayout = findViewById(ViewIds.firstTabButton);
        secondOptionLayout = findViewById(ViewIds.secondTabButton);

        // 텝
        tabBar = findViewById(ViewIds.tabBar);

        // 텍스트--------
        firstTabLabel = findViewById(ViewIds.firstTabLabel);
        secondTabLabel = findViewById(ViewIds.secondTabLabel);

        // 이미지
        firstTabIcon = findViewById(ViewIds.firstTabIcon);
        secondTabIcon = findViewById(ViewIds.secondTabIcon);

        alarmLayout = findViewById(ViewIds.alarmLayout);

        // Both tab buttons share one listener, which the activity or presenter routes by view.
        firstOptionLayout.setOnClickListener(clickListener);
        secondOptionLayout.setOnClickListener(clickListener);

        // The tab controller is built from the bar settings saved in AppPreferences.
        BarConfig dataSource = AppPreferences.getInstance(getContext()).getBarConfig();
        tabController = new PushBoxBar(dataSource, view,
                (Activity) context);
        tabController.init();
    }

    // 탭 아이콘 노출 및 메인 activity에 변화 적용
    @Override
    public void updateTabIcons(int firstTabIconVisibility, int secondTabIconVisibility, String previousClassName) {
        // The two visibilities are View constants chosen by the presenter. Opening from
        // SettingActivity plays the open animation pair. Any other caller, including a null name,
        // plays the switch pair and resets the presenter to tab 1; for example, a null name gives
        // the switch animation and current tab 1.
        firstTabIcon.setVisibility(firstTabIconVisibility);
        secondTabIcon.setVisibility(secondTabIconVisibility);

        // 세팅에서 호출했을 때
        if (previousClassName != null && previousClassName.equals(SettingActivity.class.getSimpleName())) {
            ((Activity) context).runOnUiThread(new Runnable() {
                // Posted to the UI thread so the animation override runs on the activity's main
                // thread.
                @Override
                public void run() {

                    ((Activity) context).overridePendingTransition(AnimIds.openEnter, AnimIds.openExit);
                }
            });
        // 다른 액티비티에서 호출했을 때
        } else{
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ((Activity) context).overridePendingTransition(AnimIds.switchEnter, AnimIds.switchExit);
                }
            });

            // 탭 값 초기 세팅
            presenter.setCurrentTab(1);
        }
    }

    /**
     * This mirrors showSecondTab: the first label gets the first colour with normal weight and the
     * second label becomes bold.
     */
    @Override
    public void showFirstTab() {

        tabBar.setBackgroundResource(DrawableIds.tabBarFirstSelected);

        // 버튼 텍스트 세팅
        firstTabLabel.setTextColor(Color.parseColor("#bdbcbc"));
        secondTabLabel.setTextColor(Color.parseColor("#1b1b1b"));

        // 버튼 텍스트 굵게
        firstTabLabel.setTypeface(Typeface.create(firstTabLabel.getTypeface(), Typeface.NORMAL));
        // The existing typeface is passed back with BOLD, while the other label is rebuilt with
        // Typeface.create at NORMAL, so the weights swap each time the tab changes.
        secondTabLabel.setTypeface(secondTabLabel.getTypeface(), Typeface.BOLD);

        // 푸시박스 교체
        FragmentTransaction transaction = ((PushNotiBoxActivity) context).getSupportFragmentManager().beginTransaction();
        // hide and show keep both fragments alive, so each keeps its list while hidden.
        transaction.hide(presenter.getSecondTabFragment());
        transaction.show(presenter.getFirstTabFragment());
        // The presenter's current list is switched before the commit, so it already points at the
        // first tab's list when the transaction is applied.
        presenter.setCurrentPushList(presenter.getFirstTabFragment().getPushList());
        // commitAllowingStateLoss allows the switch even after the activity's state is saved,
        // though the change can then be lost on restore.
        transaction.commitAllowingStateLoss();

        // tabController is null only before inflateViews has run.
        if (tabController != null) {
            tabController.onFirstTabSelected();
        }
    }

    @Override
    public void showSecondTab() {

        tabBar.setBackgroundResource(DrawableIds.tabBarSecondSelected);

        // 버튼 텍스트 세팅
        firstTabLabel.setTextColor(Color.parseColor("#1b1b1b"));
        secondTabLabel.setTextColor(Color.parseColor("#bdbcbc"));

        // 버튼 텍스트 굵게
        firstTabLabel.setTypeface(firstTabLabel.getTypeface(), Typeface.BOLD);
        secondTabLabel.setTypeface(Typeface.create(secondTabLabel.getTypeface(), Typeface.NORMAL));

        // 푸시박스 교체
        FragmentTransaction transaction = ((PushNotiBoxActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.hide(presenter.getFirstTabFragment());
        transaction.show(presenter.getSecondTabFragment());
        presenter.setCurrentPushList(presenter.getSecondTabFragment().getPushList());
        transaction.commitAllowingStateLoss();

        if (tabController != null) {
            tabController.onSecondTabSelected();
        }
    }

    @Override
    public SwitchCompat getCbPushBox() {

        return pushSwitch;
    }

    /**
     * The listener is removed first so that setChecked does not call presenter.setPushBoxEnabled.
     * It is added again afterwards, so only later user toggles reach the presenter; for example,
     * setPushCheckBoxSetting(false) unchecks the switch silently.
     */
    public void setPushCheckBoxSetting(boolean isOpen) {

        // 리스너 해제
        pushSwitch.setOnCheckedChangeListener(null);
        pushSwitch.setChecked(isOpen);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.setPushBoxEnabled(isChecked);
            }
        });
    }

    @Override
    public void setPushBoxTabVisible(int visible) {

        tabBar.setVisibility(visible);
    }

    /**
     * Showing the alarm layout also gives the switch the shared click listener and resets it to
     * unchecked without notifying the presenter; the empty text is set whatever the visibility.
     */
    @Override
    public void setPushBoxAlarmSetting(int visible) {

        alarmLayout.setVisibility(visible);

        if (visible == View.VISIBLE) {
            pushSwitch.setOnClickListener(clickListener);
            setPushCheckBoxSetting(false);
        }

        emptyText.setText(context.getString(StringIds.pushBoxAlarmText));
    }

    /** 알림 다이얼로그 **/
    @Override
    public void showMessageDialog(String message) {

        // Shows a titled alert with the given message and an OK button that only dismisses.
        if (!((Activity)context).isFinishing()) {

            AppUtils.getInstance().dismissDialog(dialog);

            dialog = AppUtils.getInstance().createTitleAlertDialog(context,
                    context.getString(StringIds.pushBoxAlertTitle),
                    message,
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

    // 푸시박스 사용 비체크 다이얼로그
    @Override
    public void showDisableDialog(String message) {

        // OK dismisses and then silently unchecks the switch through setPushCheckBoxSetting, so
        // the switch is left off.
        if (!((Activity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().createMessageDialog(context, message,
                    context.getString(StringIds.okLabel),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            setPushCheckBoxSetting(false);
                        }
                    });
            dialog.show();
        }
    }

    // 푸시박스 사용 체크 다이얼로그
    @Override
    public void showConfirmDialog(String message) {

        // Cancel only dismisses and leaves the switch as it is; OK dismisses and then asks the
        // presenter to apply the push box setting.
        if (!((Activity)context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().createConfirmDialog(getContext(),
                    message,
                    null,
                    getContext().getString(StringIds.cancelLabel),
                    getContext().getString(StringIds.okLabel),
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
                            presenter.applyPushBoxSetting();
                        }
                    }
            );
            dialog.show();
        }
    }
}
