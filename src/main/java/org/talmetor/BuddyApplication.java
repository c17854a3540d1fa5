/*
 * At process start, runs the framework's setup and then passes the application to a_2.a.
 */
package org.talmetor;

import android.app.Application;
import android.support.e.a_2;

public class BuddyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        a_2.a(this);
    }
}
