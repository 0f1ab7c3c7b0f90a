package com.dorvafen.unisdk.plugin;

import com.dorvafen.unisdk.IPay;
import com.dorvafen.unisdk.PayParams;
import com.dorvafen.unisdk.UniSDK;

/**
 * The game's pay call, handed to the channel's pay plugin (config key Uni_PayPlugin).
 */
public class UniPay {
    private static UniPay instance;
    private IPay payPlugin;

    public static UniPay getInstance() {
        if (instance == null) {
            instance = new UniPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay) UniSDK.getInstance().newPlugin("Uni_PayPlugin");
    }

    public void pay(PayParams data) {
        if (payPlugin != null) payPlugin.pay(data);
    }
}
