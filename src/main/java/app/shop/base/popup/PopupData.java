package app.shop.base.popup;

import org.json.JSONObject;

/** One start popup or notice of the app info (popups: title, image and link; notices: title and content). */
public class PopupData {

    private final String popupId;
    private final String title;
    private final String content;
    private final String imageUrl;
    private final String linkType;
    private final String linkUrl;

    public PopupData(JSONObject item) {
        popupId = item.optString("popup_id");
        title = item.optString("title");
        content = item.optString("content");
        imageUrl = item.optString("image_url");
        linkType = item.optString("link_type");
        linkUrl = item.optString("link_url");
    }

    public String getPopupId() {
        return popupId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /** The coupon box link needs no url; any other link needs one. */
    public boolean isLinkEnabled() {
        return linkType.equals("APP_COUPON_BOX") || (!linkType.isEmpty() && !linkUrl.isEmpty());
    }
}
