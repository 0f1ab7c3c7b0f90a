/*
 * Hooks for Activity lifecycle events; KoreaFactory calls each registered listener from the
 * matching KoreaApi method, in the order the listeners were added.
 */
package com.dorvafen.unisdk.korea.platform;

import android.app.Activity;
import android.content.Intent;

public interface IActivityListener {
    void onCreate(Activity context);

    void onStart(Activity context);

    void onResume(Activity context);

    void onPause(Activity context);

    void onStop(Activity context);

    /**
     * Gets every forwarded activity result without filtering, so an implementation must check
     * requestCode itself.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy(Activity context);

    /**
     * No-op version of every hook, so a listener can extend it and override only the events it
     * needs.
     */
    public static class DefaultActivityListener implements IActivityListener {

        @Override
        public void onCreate(Activity context) {

        }

        @Override
        public void onStart(Activity context) {

        }

        @Override
        public void onResume(Activity context) {

        }

        @Override
        public void onPause(Activity context) {

        }

        @Override
        public void onStop(Activity context) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onDestroy(Activity context) {

        }
    }
}
