/*
 * A lazily created singleton that tracks open activities so they can all be finished at once.
 * pushActivity and popActivity add and remove entries. exit calls finish on each activity, logging
 * any failure, and then empties the set.
 */
package com.talrotia.library.external;

import android.app.Activity;
import android.support.annotation.Keep;

import java.util.HashSet;
import java.util.Set;

public class MyActivityManager {
    private static MyActivityManager instance;
    /**
     * A HashSet ignores duplicates, so an activity pushed twice needs only one pop.
     */
    private Set<Activity> activityList;

    private MyActivityManager() {
        activityList = new HashSet<Activity>();
    }

    @Keep
    public static MyActivityManager getInstance() {
        if (instance == null)
            instance = new MyActivityManager();
        return instance;
    }

    @Keep
    public void pushActivity(Activity act) {
        activityList.add(act);
    }

    @Keep
    public void popActivity(Activity act) {
        if (activityList.contains(act))
            activityList.remove(act);
    }

    @Keep
    public void exit() {
        for (Activity act : activityList) {
            try {
                act.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activityList.clear();
    }
}
