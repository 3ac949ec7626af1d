// Stand-in for AppUpdater: there is no app store to ask, so it never finds an update.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.util.Log;

public class AppUpdater {

    public AppUpdater(Context context) {
    }

    public void start() {
        Log.i("AppUpdater", "No app store to ask: no update found.");
    }
}
