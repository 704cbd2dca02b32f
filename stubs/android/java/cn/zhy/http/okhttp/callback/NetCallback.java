/*
 * Stand-in for the app's outside HTTP client library (package cn.zhy.http.okhttp), which no
 * registry serves with these calls. Written from the app's callers.
 */
package cn.zhy.http.okhttp.callback;

/**
 * The three outcomes of a request to the shop backend. Called on OkHttp's threads.
 */
public interface NetCallback {
    /**
     * code is the backend's error code, or "" when there was no usable answer (no connection,
     * timeout, HTTP error status, unreadable body).
     */
    void onFailure(String code, String msg);

    /**
     * data is the answer's "data" as JSON text, "" when the answer had none.
     */
    void onResponseSuccessful(String data);

    /**
     * The session is missing, unknown or replaced: the user has to log in again.
     */
    void onReLogin();
}
