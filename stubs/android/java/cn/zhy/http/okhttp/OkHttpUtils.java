/*
 * Stand-in for the app's outside HTTP client library (package cn.zhy.http.okhttp), which no
 * registry serves with these calls. Written from the app's callers; the work is done by OkHttp.
 */
package cn.zhy.http.okhttp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import cn.zhy.http.okhttp.callback.NetCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the shop backend. Every answer is the envelope {"code", "msg", "data"}: code "00"
 * is success, RELOGIN_CODE asks for a new login, any other code is a failure with its message.
 */
public class OkHttpUtils {
    public static final String OK_CODE = "00";
    /**
     * The backend's answer for a missing, unknown or replaced token.
     */
    public static final String RELOGIN_CODE = "E100401";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpUtils sInstance = new OkHttpUtils();

    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();

    public static OkHttpUtils getInstance() {
        return sInstance;
    }

    public void requestGetWay(String url, Object tag, NetCallback callback) {
        enqueue(new Request.Builder().url(url).get(), tag, callback);
    }

    public void requestGetWayWithHeader(String userId, String token, String url, Object tag, NetCallback callback) {
        enqueue(withUser(userId, token).url(url).get(), tag, callback);
    }

    public void postForm(String url, Map<String, String> params, Object tag, NetCallback callback) {
        enqueue(new Request.Builder().url(url).post(form(params)), tag, callback);
    }

    public void postFormWithHeader(String userId, String token, String url, Map<String, String> params, Object tag, NetCallback callback) {
        enqueue(withUser(userId, token).url(url).post(form(params)), tag, callback);
    }

    public void postJsonWithHeader(String userId, String token, String url, Map<String, String> params, Object tag, NetCallback callback) {
        postJsonStringWithHeader(userId, token, url, mGson.toJson(params), tag, callback);
    }

    public void postJsonStringWithHeader(String userId, String token, String url, String json, Object tag, NetCallback callback) {
        enqueue(withUser(userId, token).url(url).post(RequestBody.create(json, JSON)), tag, callback);
    }

    private static Request.Builder withUser(String userId, String token) {
        return new Request.Builder()
                .header("AppId", userId == null ? "" : userId)
                .header("Authorization", token == null ? "" : token)
                .header("DeviceType", "Android");
    }

    private static FormBody form(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private void enqueue(Request.Builder builder, Object tag, final NetCallback callback) {
        mClient.newCall(builder.tag(tag).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure("", e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        callback.onFailure("", "HTTP " + r.code());
                        return;
                    }
                    body = r.body().string();
                }
                deliver(body, callback);
            }
        });
    }

    private static void deliver(String body, NetCallback callback) {
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            callback.onFailure("", "unreadable answer");
            return;
        }
        String code = text(envelope.get("code"));
        if (OK_CODE.equals(code)) {
            JsonElement data = envelope.get("data");
            callback.onResponseSuccessful(data == null || data.isJsonNull() ? "" : data.toString());
        } else if (RELOGIN_CODE.equals(code)) {
            callback.onReLogin();
        } else {
            callback.onFailure(code, text(envelope.get("msg")));
        }
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
