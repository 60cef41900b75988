package shop.sdk.core.api;

import shop.app.common.network.ApiClient;

/** The settings screen's API access (its owner adds the members it calls). */
public class ApiManager {

    /** The same shape as ApiClient.ResponseCallback. */
    public interface ApiCallback extends ApiClient.ResponseCallback {
    }
}
