/*
 * Shows one button per login type, and each tap hands that type to KoreaFactory. The launching
 * intent's fromSwitch extra decides whether the tap is an account switch or a first login.
 * Activity results return through KoreaApi so the chosen platform's flow can finish.
 */
package com.dorvafen.unisdk.korea.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvafen.unisdk.korea.KoreaApi;
import com.dorvafen.unisdk.korea.platform.KoreaFactory;

/**
 * The login chooser: one button per default login type (Naver 1, Google 2). KoreaFactory closes it
 * once the login result has reached the game.
 */
public class UniLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are found by name at runtime. A layout or view missing from the package
        // resolves to id 0.
        setContentView(getResources().getIdentifier("uni_login", "layout", getPackageName()));
        bind("uni_login_naver", 1);
        bind("uni_login_google", 2);
    }

    private void bind(String id, final int loginType) {
        findViewById(getResources().getIdentifier(id, "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults to a plain login when the extra is absent.
                if (getIntent().getBooleanExtra("fromSwitch", false)) {
                    KoreaFactory.getInstance().switchAccount(UniLoginActivity.this, loginType);
                } else {
                    KoreaFactory.getInstance().login(UniLoginActivity.this, loginType);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login screens started from this activity report back here, so their results have to be
        // forwarded.
        KoreaApi.onActivityResult(requestCode, resultCode, data);
    }
}
