/*
 * Wraps the Naver OAuth login singleton. init reads three Naver settings from the params and
 * initializes the SDK, reporting only a failure to its listener. login starts the OAuth activity,
 * and its handler either packs the token data into a UserInfo or reports the SDK's last error.
 * switchAccount logs out and then logs in again, while logout logs out and reports success
 * immediately. Every method other than init dereferences mOAuthLoginInstance, so init must run
 * first.
 */
package com.dorvafen.unisdk.korea.platform.login;

import android.app.Activity;
import android.util.Log;

import com.dorvafen.unisdk.korea.KoreaInitParams;
import com.dorvafen.unisdk.korea.UserInfo;
import com.dorvafen.unisdk.korea.platform.IKoreaLogin;
import com.dorvafen.unisdk.korea.platform.IKoreaLoginListener;
import com.dorvafen.unisdk.korea.platform.IKoreaLogoutListener;
import com.dorvafen.unisdk.korea.platform.IKoreaPlatformListener;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.nhn.android.naverlogin.OAuthLoginHandler;

public class NaverLogin implements IKoreaLogin {
    /**
     * Assigned only in init; if init fails before the assignment, later calls on it throw.
     */
    private OAuthLogin mOAuthLoginInstance ;

    @Override
    public void init(Activity context, KoreaInitParams params, IKoreaPlatformListener listener) {
        try {
            String clientID = params.naverClientID;
            String clientSecret = params.naverClientSecret;
            String clientName = params.naverClientName;
            OAuthLoginDefine.DEVELOPER_VERSION = true;
            mOAuthLoginInstance = OAuthLogin.getInstance();
            mOAuthLoginInstance.init(context,clientID,clientSecret,clientName);
        }catch (Exception e){
            // The failure message is "init failed." followed directly by the exception's message.
            listener.onFailed(1,2,"init failed." + e.getMessage());
            e.printStackTrace();
        }

    }

    public void switchAccount(final Activity context, IKoreaLoginListener listener) {
        // Clears the local Naver session first so that login starts a fresh authorization.
        this.mOAuthLoginInstance.logout(context);
        login(context,listener);
    }

    @Override
    public void logout(final Activity context, IKoreaLogoutListener listener) {
        this.mOAuthLoginInstance.logout(context);
        // Success is reported right after the logout call, without checking any result.
        listener.onSuccess();
    }

    @Override
    public void login(final Activity context, final IKoreaLoginListener listener) {
        try {
            mOAuthLoginInstance.startOauthLoginActivity(context, new OAuthLoginHandler() {
                @Override
                public void run(boolean success) {
                    if (success) {
                        String accessToken = mOAuthLoginInstance.getAccessToken(context);
                        String refreshToken = mOAuthLoginInstance.getRefreshToken(context);
                        long expiresAt = mOAuthLoginInstance.getExpiresAt(context);
                        String tokenType = mOAuthLoginInstance.getTokenType(context);

                        try {
                            UserInfo userInfo = new UserInfo();
                            // expiresAt is a long turned into text by concatenation, so 12345
                            // becomes "12345".
                            userInfo.forNaver(accessToken,refreshToken,expiresAt+"",tokenType);
                            listener.onSuccess(1,userInfo);
                        } catch (Exception e) {
                            // Exceptions here are printed and swallowed, so the listener gets
                            // neither success nor failure.
                            e.printStackTrace();

                        }
                    } else {
                        // Both values come from the SDK's last error for this context; the code is
                        // only logged, and the listener gets just the description.
                        String errorCode = mOAuthLoginInstance.getLastErrorCode(context).getCode();
                        String errorDesc = mOAuthLoginInstance.getLastErrorDesc(context);
                        Log.d("UniSDK" , "naver login failed:errorCode:" + errorCode + ", errorDesc:" + errorDesc);
                        listener.onFailed(1,3,"login failed." + errorDesc);
                    }
                }
            });
        }catch (Exception e){
            // Covers exceptions thrown while starting the login activity and reports a generic
            // message without details.
            listener.onFailed(1,3,"login failed");
            e.printStackTrace();
        }
    }
}
