package app.shop.core.data;

import shop.app.common.model.session.SessionData;
import shop.app.common.network.ApiClient;

/**
 * What the app-info load reads (the stored shop no) and whom it answers (the callback, may be null).
 */
public class DataSource {

    private final SessionData session;
    private ApiClient.ResponseCallback callback;

    public DataSource(final SessionData session) {
        this.session = session;
    }

    /**
     * The stored shop no, "1" when none is stored.
     */
    public String getShopNo() {
        final String shopNo = (String) session.getValue(SessionData.KEY_SHOP_NO, SessionData.ValueType.STRING);
        return shopNo != null ? shopNo : "1";
    }

    public SessionData getSession() {
        return session;
    }

    public ApiClient.ResponseCallback getCallback() {
        return callback;
    }

    public void setCallback(final ApiClient.ResponseCallback callback) {
        this.callback = callback;
    }
}
