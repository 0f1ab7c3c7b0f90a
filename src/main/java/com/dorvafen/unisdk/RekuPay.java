/*
 * Implements IPay by forwarding each PayParams to the RekuSDK singleton.
 */
package com.dorvafen.unisdk;

import android.app.Activity;

public class RekuPay implements IPay {

    public RekuPay(Activity context) {
    }

    @Override
    public void pay(PayParams data) {
        RekuSDK.getInstance().pay(data);
    }
}
