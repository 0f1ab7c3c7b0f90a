// Stand-in for Naver login (plain): it answers at once, signed in with a token it makes when init
// had a client id and secret, else with an error code and description.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import java.util.UUID;

public class OAuthLogin {
    private static final OAuthLogin instance = new OAuthLogin();
    private String clientId, clientSecret;
    /**
     * Tokens live only in memory and are gone in a new process, where Naver login keeps them in
     * the app's preferences.
     */
    private String accessToken, refreshToken;
    private long expiresAt;
    private OAuthErrorCode lastError = OAuthErrorCode.NONE;
    private String lastErrorDesc = "";

    public static OAuthLogin getInstance() {
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            lastError = OAuthErrorCode.CLIENT_ERROR_NO_CLIENTID;
            lastErrorDesc = "client id or secret is not set";
            handler.run(false);
            return;
        }
        lastError = OAuthErrorCode.NONE;
        lastErrorDesc = "";
        accessToken = UUID.randomUUID().toString().replace("-", "");
        refreshToken = UUID.randomUUID().toString().replace("-", "");
        expiresAt = System.currentTimeMillis() / 1000 + 3600;
        handler.run(true);
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String getRefreshToken(Context context) {
        return refreshToken;
    }

    public long getExpiresAt(Context context) {
        return expiresAt;
    }

    public String getTokenType(Context context) {
        return accessToken == null ? null : "bearer";
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastError;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    public void logout(Context context) {
        accessToken = null;
        refreshToken = null;
        expiresAt = 0;
    }
}
