/*
 * Implements Google Sign-In on top of GoogleApiClient. init only records the server client ID, and
 * the client is built and connected lazily on the first login or switchAccount. login registers
 * loginActivityListener and launches the sign-in intent with RC_SIGN_IN. The result comes back
 * through that listener's onActivityResult, which builds a UserInfo or reports failure to the
 * stored loginListener. switchAccount signs out first and then relaunches sign-in; if the client
 * is not yet connected, the logoutAfterConnect flag defers that sign-out to onConnected.
 * loginListener, mGoogleApiClient, inited and logoutAfterConnect are shared across these
 * callbacks.
 */
package com.dorvafen.unisdk.korea.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.dorvafen.unisdk.korea.KoreaInitParams;
import com.dorvafen.unisdk.korea.UserInfo;
import com.dorvafen.unisdk.korea.platform.IActivityListener;
import com.dorvafen.unisdk.korea.platform.IKoreaLogin;
import com.dorvafen.unisdk.korea.platform.IKoreaLoginListener;
import com.dorvafen.unisdk.korea.platform.IKoreaLogoutListener;
import com.dorvafen.unisdk.korea.platform.IKoreaPlatformListener;
import com.dorvafen.unisdk.korea.platform.KoreaFactory;

import org.json.JSONObject;

public class GoogleLogin implements IKoreaLogin {

    /**
     * Set by init and passed to requestIdToken when the client is built, so init must run before
     * the first login.
     */
    private String clientID;
    /**
     * Makes initGoogleLogin run only on the first login or switchAccount call of this instance.
     */
    private boolean inited =false;
    /**
     * Set by switchAccount when the client is not connected yet. It is cleared in onConnected
     * after signing out, or in onConnectionFailed after reporting failure.
     */
    private boolean logoutAfterConnect =false;

    /**
     * Links startActivityForResult to the result handler below; results carrying any other request
     * code are ignored.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleApiClient mGoogleApiClient;
    private IKoreaLoginListener loginListener ;

    /**
     * A single instance that login re-registers on every call; it unregisters itself when the
     * activity is destroyed.
     */
    private IActivityListener loginActivityListener = new IActivityListener.DefaultActivityListener(){
        @Override
        public void onDestroy(Activity context) {
            KoreaFactory.getInstance().removeActivityListener(loginActivityListener);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if(requestCode == RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // A result without data (the user backed out) gives no sign-in result: a failure.
                if(result != null && result.isSuccess()){
                    GoogleSignInAccount acct = result.getSignInAccount();

                    String email = acct.getEmail();
                    String id = acct.getId();
                    String token = acct.getIdToken();
                    String authCode = acct.getServerAuthCode();

                    try {
                        // The JSON holds only the id and feeds just the debug log line.
                        JSONObject json = new JSONObject();
                        json.put("id", id);
                        Log.d("UniSDK","google login result:"+json.toString());
                        UserInfo userInfo = new UserInfo();
                        // The ID token was requested through requestIdToken(clientID); the server
                        // auth code and email come from the same account object.
                        userInfo.forGoogle(token,id,authCode,email);
                        // Exceptions from building the UserInfo or from the listener are printed
                        // and swallowed, so no failure is reported for them.
                        loginListener.onSuccess(2,userInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    loginListener.onFailed(2,3,"login failed.");//失败
                }

            }

        }
    };

    /**
     * No client is created here; success is reported at once. The field is read as
     * params.googleCientID.
     */
    public void init(final Activity context, KoreaInitParams params, IKoreaPlatformListener listener) {
        clientID = params.googleCientID;
        Log.d("UniSDK","google login . server client id is :"+clientID);
        listener.onSuccess(2,"init success");//初始化成功
    }

    @Override
    public void logout(Activity context, final IKoreaLogoutListener listener) {
        // Before the first login there is no client and nobody signed in through Google.
        if (mGoogleApiClient == null) {
            listener.onSuccess();
            return;
        }
        // signOut is asynchronous, and the listener is told success from the result callback
        // whatever the returned status says.
        Auth.GoogleSignInApi.signOut(this.mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        listener.onSuccess();
                    }
                });
    }

    /**
     * Overload outside the interface, used by the switch-account path. It signs out and, once that
     * completes, relaunches the sign-in intent so a different account can be chosen. The result
     * returns through loginActivityListener under RC_SIGN_IN.
     */
    public void logout(final Activity context) {
        Auth.GoogleSignInApi.signOut(this.mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                        context.startActivityForResult(signInIntent, RC_SIGN_IN);
                    }
                });
    }

    @Override
    public void switchAccount(Activity context, IKoreaLoginListener listener) {
        login(context,listener,true);
    }

    @Override
    public void login(Activity context, IKoreaLoginListener listener) {
        login(context, listener,false);
    }


    public void login( Activity context, IKoreaLoginListener listener,boolean switchAccount) {
        // The first call builds the client and starts connecting it; later calls reuse that
        // client.
        if(!inited){
            initGoogleLogin(context);
            inited = true;
        }

        this.loginListener = listener;
        // Removing before adding keeps a repeated login from registering the same listener
        // instance twice.
        KoreaFactory.getInstance().removeActivityListener(loginActivityListener);
        KoreaFactory.getInstance().addActivityListener(loginActivityListener);

        if(null != mGoogleApiClient) {
            if (!switchAccount)
            {
                // A plain login skips sign-out, so a previously signed-in account may be offered
                // again.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                context.startActivityForResult(signInIntent, RC_SIGN_IN);
            }else{

                Log.d("UniSDK","GoogleApiClient already connected. now to signout...");
                try{
                    // Connected: sign out now. Connecting: set the flag for onConnected. Idle: set
                    // the flag and start connecting. Every branch ends with the sign-in intent
                    // launched after sign-out.
                    if(this.mGoogleApiClient.isConnected()){
                        logout(context);
                    }else if(this.mGoogleApiClient.isConnecting()){
                        this.logoutAfterConnect = true;//sign out once connected
                    }else{
                        this.logoutAfterConnect = true;//sign out once connected
                        this.mGoogleApiClient.connect();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // If any of the connection checks throws, the flow falls back to a plain
                    // sign-in without signing out.
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    context.startActivityForResult(signInIntent, RC_SIGN_IN);
                }

            }
        }else {
            // No sign-in starts here and the listener gets no callback; the activity listener
            // stays registered.
            Log.d("UniSDK","mGoogleApiClient is null.");
        }
    }

    private void initGoogleLogin(final Activity context){
        Log.d("UniSDK","GoogleApiClient now to init.");
        // A client that already exists and is connected is signed out and disconnected before it
        // is replaced below.
        if(this.mGoogleApiClient != null){


            if(this.mGoogleApiClient.isConnected()){
                Log.d("UniSDK","GoogleApiClient already connected. now to signout...");
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                this.mGoogleApiClient.disconnect();
            }

        }

        // Default sign-in scopes plus email and an ID token issued for clientID.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(clientID)
                .build();

        mGoogleApiClient = new GoogleApiClient
                .Builder(context)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        Log.d("UniSDK","google api client onConnected.");
                        if(logoutAfterConnect) {
                            // Uses the activity captured when the client was built, not the one
                            // passed to a later switchAccount call.
                            logout(context);
                            logoutAfterConnect = false;
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.d("UniSDK","google api client onConnectionSuspended.");
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.d("UniSDK","google api client onConnectionFailed.");
                        // A switch waiting for the connection can't sign out now: report it failed.
                        if(logoutAfterConnect) {
                            // Clearing the flag stops a later successful connection from
                            // performing a stale sign-out.
                            logoutAfterConnect = false;
                            loginListener.onFailed(2,3,"login failed.");
                        }
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        // Connecting is asynchronous; onConnected or onConnectionFailed fires later.
        mGoogleApiClient.connect();
    }


}
