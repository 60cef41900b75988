/*
 * Named constants for the layout ids of the push notification box and the multi-shop screens. Each
 * screen has an activity layout, a view layout and a list item layout, and the push box also has a
 * fragment layout for its list.
 */
package base.app.common;

import com.garnotra.ec.plusjyp3602022.R;

/** Layouts of the base screens. */
public class LayoutIds {
    public static final int activityPushNotiBox = R.layout.activity_push_noti_box;
    public static final int viewPushNotiBox = R.layout.view_push_noti_box;
    public static final int fragmentPushList = R.layout.fragment_push_list;
    public static final int itemPush = R.layout.item_push;
    public static final int activityMultiShop = R.layout.activity_multi_shop;
    public static final int viewMultiShop = R.layout.view_multi_shop;
    public static final int itemShop = R.layout.item_shop;
}
