package com.dorvafen.unisdk;

/**
 * Kinds of custom callback a channel may send through IUniSDKListener.sendCallback; this channel
 * sends none.
 */
public enum EnumCallback {
}
