package com.android.app.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live pages, which BaseActivity adds on create and forgets on destroy, so that a group
 * of them can be finished at once.
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();

    /**
     * Unsynchronized, so only the main thread, where lifecycle callbacks run, should touch it.
     * Pages stay referenced until forgetActivity.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void forgetActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes and forgets every live page of the class.
     */
    public void removeActivity(Class<?> cls) {
        // Iterates a copy, since the list changes inside the loop. The match is exact, so
        // subclasses of cls are kept.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activities.remove(activity);
                // When onDestroy later calls forgetActivity, the page is already gone from the
                // list.
                activity.finish();
            }
        }
    }

    /**
     * Finishes and forgets every live page.
     */
    public void removeAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
