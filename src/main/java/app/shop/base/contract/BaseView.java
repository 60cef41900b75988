package app.shop.base.contract;

import com.garnotra.ec.utils.OnSingleClickListener;

/** A screen's view: it takes the screen's click listener and its presenter. */
public interface BaseView {

    void setOnSingClickListener(OnSingleClickListener onClickListener);

    void setPresenter(Object presenter);
}
