/*
 * Reads one coupon from a JSON object at construction and keeps its issue number, name, benefit,
 * expiry and link as strings.
 */
package shop.app.common.model;

import org.json.JSONObject;

/** One coupon of the member's coupon box, as the API's "coupons" items carry it. */
public class CouponItem {
    private final String issueNo;
    private final String name;
    private final String benefit;
    private final String expiry;
    private final String url;

    public CouponItem(JSONObject item) {
        issueNo = item.optString("issue_no");
        name = item.optString("name");
        benefit = item.optString("benefit");
        expiry = item.optString("expiry");
        // The other fields become "" when their key is absent, but a missing url gives null, so
        // callers can tell a coupon that has no link.
        url = item.optString("url", null);
    }

    public String getIssueNo() {
        return issueNo;
    }

    public String getName() {
        return name;
    }

    public String getBenefit() {
        return benefit;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getUrl() {
        return url;
    }
}
