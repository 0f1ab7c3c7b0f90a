/*
 * Reads the account server's JSON reply into read-only fields once, at construction.
 */
package com.dorvafen.unisdk.yht;

import org.json.JSONObject;

/**
 * The account server's answer to a channel login: status 1 when it accepts it.
 */
public class YhtLoginResult {
    private final int status;
    private final String username;
    private final String channel_username;
    private final String token;
    private final String time;

    /**
     * The opt getters do not throw on a missing key: a missing status becomes 0, which is not the
     * accepted value 1, and each missing string becomes empty.
     */
    public YhtLoginResult(JSONObject json) {
        status = json.optInt("status");
        username = json.optString("username");
        channel_username = json.optString("channel_username");
        token = json.optString("token");
        time = json.optString("time");
    }

    public int getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public String getChannel_username() {
        return channel_username;
    }

    public String getToken() {
        return token;
    }

    public String getTime() {
        return time;
    }
}
