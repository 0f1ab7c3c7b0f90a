/*
 * Wraps Facebook Login behind the IKoreaLogin interface. init sets up the Facebook SDK, registers
 * one result callback with LoginManager and routes every activity result into a CallbackManager.
 * login only stores the listener and starts the permission request. The outcome travels from the
 * host activity's onActivityResult through callbackManager to the registered callback, and from
 * there to the stored listener. init must therefore run before login, and switchAccount and logout
 * do nothing.
 */
package com.dorvafen.unisdk.korea.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dorvafen.unisdk.korea.KoreaInitParams;
import com.dorvafen.unisdk.korea.UserInfo;
import com.dorvafen.unisdk.korea.platform.IActivityListener;
import com.dorvafen.unisdk.korea.platform.IKoreaLogin;
import com.dorvafen.unisdk.korea.platform.IKoreaLoginListener;
import com.dorvafen.unisdk.korea.platform.IKoreaLogoutListener;
import com.dorvafen.unisdk.korea.platform.IKoreaPlatformListener;
import com.dorvafen.unisdk.korea.platform.KoreaFactory;

import java.util.Arrays;

public class FacebookLogin   implements IKoreaLogin {

     /**
      * Overwritten by each login call; the single callback registered in init reports to whichever
      * listener the latest login stored.
      */
     private IKoreaLoginListener loginListener;
     /**
      * Created once in init and kept so the activity listener below can forward results into it.
      */
     CallbackManager callbackManager;

     @Override
     public void init(Activity context, KoreaInitParams params, IKoreaPlatformListener listener) {

         // Initialize the SDK before executing any other operations,
         FacebookSdk.sdkInitialize(context.getApplicationContext());
         AppEventsLogger.activateApp(context.getApplication());

         callbackManager = CallbackManager.Factory.create();

         LoginManager.getInstance().registerCallback(callbackManager,
                 new FacebookCallback<LoginResult>() {
                     @Override
                     public void onSuccess(LoginResult loginResult) {
                         AccessToken token =loginResult.getAccessToken();
                         String tokenStr = token.getToken();
                         String userID = token.getUserId();
                         try {
                             UserInfo userInfo = new UserInfo();
                             userInfo.forFacebook(tokenStr,userID);
                             // If building the UserInfo or the listener call throws, the exception
                             // is only printed, and the listener gets no failure call.
                             loginListener.onSuccess(3,userInfo);
                         } catch (Exception e) {
                             e.printStackTrace();

                         }
                     }

                     @Override
                     public void onCancel() {
                         // Cancel goes through the same failure call and codes as an error; only
                         // the message tells them apart.
                         loginListener.onFailed(3,3,"login cancel");
                     }

                     @Override
                     public void onError(FacebookException exception) {
                         Log.e("UniSDK","facebook login error:"+exception.getMessage());
                         exception.printStackTrace();
                         // The listener receives the Facebook exception's message as the failure
                         // text.
                         loginListener.onFailed(3,3,exception.getMessage());
                     }
                 });

         // Facebook's login screen returns through the host activity's onActivityResult. This
         // forwards every result, whatever its request code, to callbackManager, which dispatches
         // to the callback registered above.
         KoreaFactory.getInstance().addActivityListener(new IActivityListener.DefaultActivityListener() {
             @Override
             public void onActivityResult(int requestCode, int resultCode, Intent data) {
                 if(null != callbackManager){
                     callbackManager.onActivityResult(requestCode, resultCode, data);
                 }
             }
         });

         // Success is reported synchronously, without waiting for any SDK event.
         listener.onSuccess(3,"init success");//初始化成功
     }



     @Override
     public void login(Activity context, IKoreaLoginListener listener) {
         loginListener =listener;
         // The result is not returned here; it arrives later through the callback registered in
         // init.
         LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList("public_profile", "user_friends"));
     }

     /**
      * Has no body, so the listener passed in is not called.
      */
     @Override
     public void switchAccount(Activity context, IKoreaLoginListener listener) {

     }

     /**
      * Has no body, so the logout listener is not called.
      */
     @Override
     public void logout(Activity context, IKoreaLogoutListener listener) {

     }


}
