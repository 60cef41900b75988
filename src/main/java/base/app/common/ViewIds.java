/*
 * Named constants for the view ids the push box and multi-shop screens look up. They cover the tab
 * bar with its buttons, labels and icons, the push list with its item fields, and the shop list
 * with its name field.
 */
package base.app.common;

import com.garnotra.ec.plusjyp3602022.R;

/** View ids of the base screens. */
public class ViewIds {
    public static final int pushNotiBoxView = R.id.push_noti_box_view;
    public static final int pushBoxSwitch = R.id.push_box_switch;
    public static final int pushBoxAlarmText = R.id.push_box_alarm_text;
    /**
     * PushBoxBar sets these two tab buttons' backgrounds to show which tab is selected.
     */
    public static final int firstTabButton = R.id.first_tab_button;
    public static final int secondTabButton = R.id.second_tab_button;
    public static final int tabBar = R.id.tab_bar;
    public static final int firstTabLabel = R.id.first_tab_label;
    public static final int secondTabLabel = R.id.second_tab_label;
    public static final int firstTabIcon = R.id.first_tab_icon;
    public static final int secondTabIcon = R.id.second_tab_icon;
    public static final int alarmLayout = R.id.alarm_layout;
    public static final int pushListContainer = R.id.push_list_container;
    public static final int pushList = R.id.push_list;
    public static final int pushListEmpty = R.id.push_list_empty;
    public static final int pushItemTitle = R.id.push_item_title;
    public static final int pushItemBody = R.id.push_item_body;
    public static final int pushItemDate = R.id.push_item_date;
    public static final int multiShopView = R.id.multi_shop_view;
    public static final int multiShopList = R.id.multi_shop_list;
    public static final int shopName = R.id.shop_name;
    /**
     * This is the same id resource as Ids.back_button in app.shop.core.
     */
    public static final int backButton = R.id.back_button;
    public static final int rightButton = R.id.right_button;
}
