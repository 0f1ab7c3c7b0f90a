package com.dorvafen.unisdk;

/**
 * A channel's pay plugin, created by UniPay from the class the config names.
 */
public interface IPay {
    void pay(PayParams data);
}
