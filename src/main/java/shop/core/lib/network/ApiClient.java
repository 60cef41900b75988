package shop.core.lib.network;

/** The push settings screen's API client (its owner adds the members it calls). */
public class ApiClient {

    /** The same shape as shop.app.common.network.ApiClient.ResponseCallback. */
    public interface ResponseListener extends shop.app.common.network.ApiClient.ResponseCallback {
    }
}
