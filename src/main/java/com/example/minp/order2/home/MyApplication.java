/*
 * Keeps static handles to the running application and its context, and tracks live activities
 * through lifecycle callbacks registered in onCreate. Each activity is added when created and
 * removed when destroyed, so the list holds those not yet destroyed. showAppList and exitApp walk
 * that list and finish every activity in it.
 */
package com.example.minp.order2.home;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
    private String TAG = "ShopOrder@" + MyApplication.class.getSimpleName();

    private static Context context;
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here; getContext returns null until the application has been created. From then
        // on getInstance returns this running application.
        context = this;
        instance = this;
        Log.d(TAG, "onCreate:");

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added in creation order, so the loops below finish the oldest activity first.
                activityLinkedList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityLinkedList.remove(activity);
            }
        });
    }

    /**
     * Static and shared by the whole process; filled and emptied only by the callbacks above.
     */
    public static List<Activity> activityLinkedList = new LinkedList<>();

    /**
     * Once onCreate has run, returns the application set there.
     */
    public static synchronized MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Logs each tracked activity's local class name, then finishes it; exitApp does the same
     * without logging.
     */
    public static void showAppList() {
        for (Activity activity : activityLinkedList) {
            Log.d("ShopOrder@MyApplica", " showAppList == " + activity.getLocalClassName());
            activity.finish();
        }
    }

    public static void exitApp() {
        for (Activity activity : activityLinkedList) {
            activity.finish();
        }
    }
}
