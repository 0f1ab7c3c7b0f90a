package com.dorvafen.mfsdk.task;

/**
 * Told when the installed version needs no update.
 */
public interface IVersionListener {
    void onVersionOK();
}
