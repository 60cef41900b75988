package com.garnotra.ec.pushbox;

import java.util.List;

import shop.app.common.model.PushHistoryItem;

/** What the push box view asks of its presenter. */
public interface PushNotiBoxPresenter {

    void setCurrentTab(int tab);

    PushListFragment getFirstTabFragment();

    PushListFragment getSecondTabFragment();

    void setCurrentPushList(List<PushHistoryItem> pushList);

    void setPushBoxEnabled(boolean enabled);

    void applyPushBoxSetting();
}
