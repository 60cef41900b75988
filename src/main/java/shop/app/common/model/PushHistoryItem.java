package shop.app.common.model;

/**
 * One stored push of the push history: the push's data as JSON (contents), when it was sent and
 * whether it was read. A link and image of its own are not kept: the contents carry them.
 */
public class PushHistoryItem {
    private final int shopNo;
    private final String memberId;
    private final String pushSendType;
    private final String contents;
    private final boolean isRead;
    private final Long date;

    public PushHistoryItem(int shopNo, String memberId, String pushSendType, String contents, boolean isRead, Long date, String linkUrl, String imageUrl) {
        this.shopNo = shopNo;
        this.memberId = memberId;
        this.pushSendType = pushSendType;
        this.contents = contents;
        this.isRead = isRead;
        this.date = date;
    }

    public int getShopNo() {
        return shopNo;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getPushSendType() {
        return pushSendType;
    }

    public String getContents() {
        return contents;
    }

    public boolean isRead() {
        return isRead;
    }

    public Long getDate() {
        return date;
    }
}
