/*
 * Login result handed to the game, where loginType tells which of the three nested token holders
 * the last for* call filled.
 */
package com.dorvafen.unisdk.korea;

public class UserInfo {
    public int loginType;//1 naver 2 google 3 facebook
    public NaverInfo naverToken;
    public GoogleInfo googleToken;
    public FacebookInfo facebookToken;

    /**
     * Each for* method sets loginType and replaces only its own holder; holders filled by earlier
     * calls on the same object stay in place, so loginType, not a non-null check, tells which one
     * is current.
     */
    public void forNaver(String token, String refreshToken, String expiresAt, String tokenType) {
        loginType = 1;
        naverToken = new NaverInfo();
        naverToken.token = token;
        naverToken.refreshToken = refreshToken;
        naverToken.expiresAt = expiresAt;
        naverToken.tokenType = tokenType;
    }

    public void forGoogle(String token, String id, String authCode, String email) {
        loginType = 2;
        googleToken = new GoogleInfo();
        googleToken.token = token;
        googleToken.id = id;
        googleToken.authCode = authCode;
        googleToken.email = email;
    }
    public void forFacebook(String token, String userId) {
        loginType = 3;
        facebookToken = new FacebookInfo();
        facebookToken.token = token;
        facebookToken.userId = userId;
    }

    /**
     * Plain holders with public fields; the values are stored as given, with no parsing of
     * expiresAt or the token strings.
     */
    public static class NaverInfo {
        public String token;
        public String expiresAt;
        public String refreshToken;
        public String tokenType;
    }

    public static class GoogleInfo {
        public String token;
        public String id;
        public String authCode;
        public String email;
    }
    public static class FacebookInfo{
        public String token;
        public String userId;
    }
}
