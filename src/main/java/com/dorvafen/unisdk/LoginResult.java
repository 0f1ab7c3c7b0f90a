/*
 * An immutable record of one channel login, filled once by the constructor. The getters expose
 * every field except username and uid2, which are only carried by toJsonString. That string is
 * made for logging and leaves out the token.
 */
package com.dorvafen.unisdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel login, as the account server checks it.
 */
public class LoginResult {
    private final int logintype;
    private final String username;
    private final String channel;
    private final String uid;
    private final String uid2;
    private final String token;
    private final String sdkVersion;
    private final String gameVersion;

    public LoginResult(int logintype, String username, String channel, String uid, String uid2,
                       String token, String sdkVersion, String gameVersion) {
        this.logintype = logintype;
        this.username = username;
        this.channel = channel;
        this.uid = uid;
        this.uid2 = uid2;
        this.token = token;
        this.sdkVersion = sdkVersion;
        this.gameVersion = gameVersion;
    }

    public int getLogintype() {
        return logintype;
    }

    public String getChannel() {
        return channel;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    /** For the log: the sign-in token is left out. */
    public String toJsonString() {
        try {
            // Android's JSONObject.put removes the key when the value is null, so a null field is
            // left out rather than written as null.
            return new JSONObject().put("logintype", logintype).put("username", username)
                    .put("channel", channel).put("uid", uid).put("uid2", uid2)
                    .put("sdkVersion", sdkVersion).put("gameVersion", gameVersion).toString();
        } catch (JSONException e) {
            // This fallback is used only if building the JSON throws.
            return "{}";
        }
    }
}
