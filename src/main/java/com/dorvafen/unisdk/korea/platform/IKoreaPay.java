/*
 * One payment provider, registered in KoreaFactory by pay type; init reports readiness through the
 * platform listener, and pay reports the purchase through the pay listener.
 */
package com.dorvafen.unisdk.korea.platform;

import android.app.Activity;

import com.dorvafen.unisdk.korea.KoreaInitParams;
import com.dorvafen.unisdk.korea.KoreaPayParams;

public interface IKoreaPay {
    void init(Activity context, KoreaInitParams param, IKoreaPlatformListener platformListener);
    void pay(Activity context, KoreaPayParams param, IKoreaPayListener koreaPayListener);
}
