/*
 * Reads an app-info service list object into a title and its list of name and URL rows. A null
 * object gives an empty title and no rows, and a missing items array gives no rows.
 */
package shop.sdk.core.api.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The app info's service list: a title and its links. */
public class SettingInfo {

    private final String title;
    /**
     * Filled once by the constructor; getItems hands out this same list, so a caller's changes to
     * it show here too.
     */
    private final ArrayList<ServiceListItem> items = new ArrayList<>();

    public SettingInfo(JSONObject serviceList) {
        title = serviceList != null ? serviceList.optString("title") : "";
        JSONArray array = serviceList != null ? serviceList.optJSONArray("items") : null;
        // The null check sits in the loop condition, so a missing array gives zero passes.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // optString gives "" for a missing name or URL, so each row always holds two non-null
            // strings.
            items.add(new ServiceListItem(item.optString("name"), item.optString("url")));
        }
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ServiceListItem> getItems() {
        return items;
    }

    public static class ServiceListItem {
        private final String name;
        private final String url;

        public ServiceListItem(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
