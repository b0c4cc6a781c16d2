/*
 * Tracks the app's live activities in a stack and keeps it current from Android lifecycle
 * callbacks, so other code can ask which activity is in front or close activities in bulk. Once
 * registerApp hands the inner ActivityLifecycle to an Application, creating, starting or resuming
 * an activity moves it to the top of the stack, and destroying it removes it. Create and destroy
 * events are also forwarded to the update library's ActivityManager. The public methods of the
 * single GlobalActivityManager only delegate to that inner object, which owns the stack. Nothing
 * is tracked until registerApp has been called with a non-null Application.
 */
package com.aldelin.pat.uitls;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Stack;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;
import org.lzh.framework.updatepluginlib.util.ActivityManager;

public class GlobalActivityManager {
    /**
     * JaCoCo coverage flags, fetched once through Offline.getProbes; each $jacocoInit()[n] = true
     * only records that a branch ran and has no effect on behaviour.
     */
    private static transient boolean[] $jacocoData;
    private ActivityLifecycle mActivityLifecycle;
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed manager.
     */
    private volatile static GlobalActivityManager instance;

    private GlobalActivityManager() {
        $jacocoInit()[0] = true;
        mActivityLifecycle = new ActivityLifecycle();
        $jacocoInit()[1] = true;
    }

    /**
     * Creates the one instance lazily with double-checked locking. The unlocked null test keeps
     * later calls lock-free. The second test inside the lock stops two threads that both saw null
     * from each building a manager with its own separate stack.
     */
    public static GlobalActivityManager getInstance() {
        boolean[] $jacocoInit = $jacocoInit();
        if (instance == null) {
            synchronized (GlobalActivityManager.class) {
                $jacocoInit[3] = true;
                if (instance != null) {
                    $jacocoInit[4] = true;
                } else {
                    $jacocoInit[5] = true;
                    instance = new GlobalActivityManager();
                    $jacocoInit[6] = true;
                }
            }
            $jacocoInit[7] = true;
        } else {
            $jacocoInit[2] = true;
        }
        GlobalActivityManager globalActivityManager = instance;
        $jacocoInit[9] = true;
        return globalActivityManager;
    }

    /**
     * Returns the activity at the top of the tracked stack, which is the one most recently
     * created, started or resumed, or null when nothing is tracked.
     */
    public Activity foregroundActivity() {
        boolean[] $jacocoInit = $jacocoInit();
        Activity foregroundActivity = this.mActivityLifecycle.foregroundActivity();
        $jacocoInit[10] = true;
        return foregroundActivity;
    }

    /**
     * Must run before any activity events are recorded; a null application is ignored.
     */
    public void registerApp(Application application) {
        boolean[] $jacocoInit = $jacocoInit();
        this.mActivityLifecycle.register(application);
        $jacocoInit[11] = true;
    }

    public void unregisterApp(Application application) {
        boolean[] $jacocoInit = $jacocoInit();
        this.mActivityLifecycle.unregister(application);
        $jacocoInit[12] = true;
    }

    public void finishAll() {
        boolean[] $jacocoInit = $jacocoInit();
        this.mActivityLifecycle.finishAll();
        $jacocoInit[13] = true;
    }

    public void finishOtherActivities() {
        boolean[] $jacocoInit = $jacocoInit();
        this.mActivityLifecycle.finishOtherActivities();
        $jacocoInit[14] = true;
    }

    /**
     * Finishes every tracked activity, then ends the process with status 0, so the statement after
     * System.exit is never reached.
     */
    public void exitApp() {
        boolean[] $jacocoInit = $jacocoInit();
        finishAll();
        $jacocoInit[15] = true;
        System.exit(0);
        $jacocoInit[16] = true;
    }

    /**
     * Returns the live stack itself, so any change the caller makes alters what foregroundActivity
     * and the finish methods see.
     */
    public Stack<Activity> getActivityStack() {
        boolean[] $jacocoInit = $jacocoInit();
        Stack<Activity> stack = this.mActivityLifecycle.mStack;
        $jacocoInit[17] = true;
        return stack;
    }

    /**
     * Receives lifecycle events for every activity of the registered Application and keeps mStack
     * ordered with the most recently active activity on top, each activity at most once.
     */
    private static class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
        private static transient boolean[] $jacocoData;
        private final Stack<Activity> mStack;

        ActivityLifecycle() {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
            this.mStack = new Stack<>();
            $jacocoInit[1] = true;
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityCreated(Activity activity, Bundle bundle) {
            boolean[] $jacocoInit = $jacocoInit();
            setTopActivity(activity);
            $jacocoInit[2] = true;
            ActivityManager.get().onActivityCreated(activity, bundle);
            $jacocoInit[3] = true;
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStarted(Activity activity) {
            setTopActivity(activity);
            $jacocoInit()[4] = true;
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityResumed(Activity activity) {
            setTopActivity(activity);
            $jacocoInit()[5] = true;
        }

        /**
         * Pausing, stopping and saving state leave the stack untouched, so an activity stays on
         * top until another one is created, started or resumed, or until it is destroyed.
         */
        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPaused(Activity activity) {
            $jacocoInit()[6] = true;
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStopped(Activity activity) {
            $jacocoInit()[7] = true;
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            $jacocoInit()[8] = true;
        }

        /**
         * Drops a destroyed activity from wherever it sits in the stack, then forwards the event
         * to the update library's ActivityManager even if the activity was not tracked.
         */
        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityDestroyed(Activity activity) {
            boolean[] $jacocoInit = $jacocoInit();
            if (!this.mStack.contains(activity)) {
                $jacocoInit[9] = true;
            } else {
                $jacocoInit[10] = true;
                this.mStack.remove(activity);
                $jacocoInit[11] = true;
            }
            ActivityManager.get().onActivityDestroyed(activity);
            $jacocoInit[12] = true;
        }

        private void register(Application application) {
            boolean[] $jacocoInit = $jacocoInit();
            if (application == null) {
                $jacocoInit[13] = true;
            } else {
                $jacocoInit[14] = true;
                application.registerActivityLifecycleCallbacks(this);
                $jacocoInit[15] = true;
            }
            $jacocoInit[16] = true;
        }

        /**
         * Tests for empty first because Stack.peek throws EmptyStackException on an empty stack.
         */
        Activity foregroundActivity() {
            Activity activity;
            boolean[] $jacocoInit = $jacocoInit();
            if (this.mStack.empty()) {
                $jacocoInit[17] = true;
                activity = null;
            } else {
                activity = this.mStack.peek();
                $jacocoInit[18] = true;
            }
            $jacocoInit[19] = true;
            return activity;
        }

        void finishAll() {
            boolean[] $jacocoInit = $jacocoInit();
            finishActivities(this.mStack);
            $jacocoInit[20] = true;
        }

        /**
         * Keeps only the top activity. With stack [A, B, C] it pops C, finishes A and B (which
         * also clears the stack), then pushes C back, leaving [C]. An empty stack is left alone.
         */
        void finishOtherActivities() {
            boolean[] $jacocoInit = $jacocoInit();
            if (this.mStack.size() <= 0) {
                $jacocoInit[21] = true;
            } else {
                $jacocoInit[22] = true;
                Activity topActivity = this.mStack.pop();
                $jacocoInit[23] = true;
                finishActivities(this.mStack);
                if (topActivity == null) {
                    $jacocoInit[24] = true;
                } else {
                    $jacocoInit[25] = true;
                    this.mStack.push(topActivity);
                    $jacocoInit[26] = true;
                }
            }
            $jacocoInit[27] = true;
        }

        /**
         * Walks the stack from bottom to top, skips null entries and activities already finishing,
         * and calls finish on the rest. It then clears mStack rather than the stack passed in;
         * both callers pass mStack, so these are the same object. Tracking ends here, so the
         * contains test in onActivityDestroyed later finds nothing to remove.
         */
        private void finishActivities(Stack<Activity> stack) {
            boolean[] $jacocoInit = $jacocoInit();
            Iterator<Activity> iterator = stack.iterator();
            $jacocoInit[28] = true;
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                $jacocoInit[29] = true;
                if (activity == null) {
                    $jacocoInit[30] = true;
                } else if (activity.isFinishing()) {
                    $jacocoInit[31] = true;
                } else {
                    $jacocoInit[32] = true;
                    doExtra(activity);
                    $jacocoInit[33] = true;
                    activity.finish();
                    $jacocoInit[34] = true;
                }
                $jacocoInit[35] = true;
            }
            this.mStack.clear();
            $jacocoInit[36] = true;
        }

        public void unregister(Application application) {
            boolean[] $jacocoInit = $jacocoInit();
            if (application == null) {
                $jacocoInit[37] = true;
            } else {
                $jacocoInit[38] = true;
                application.unregisterActivityLifecycleCallbacks(this);
                $jacocoInit[39] = true;
            }
            $jacocoInit[40] = true;
        }

        /**
         * Runs on each activity just before finish; it does nothing beyond recording its coverage
         * flag.
         */
        private void doExtra(Activity activity) {
            $jacocoInit()[41] = true;
        }

        /**
         * Moves an activity to the top without duplicating it. A new activity is pushed, the
         * current top is left where it is, and one lower down is removed and pushed again, so [A,
         * B, C] with B resumed becomes [A, C, B].
         */
        private void setTopActivity(Activity activity) {
            boolean[] $jacocoInit = $jacocoInit();
            if (!this.mStack.contains(activity)) {
                $jacocoInit[42] = true;
                this.mStack.push(activity);
                $jacocoInit[43] = true;
            } else if (this.mStack.peek() == activity) {
                $jacocoInit[44] = true;
            } else {
                $jacocoInit[45] = true;
                this.mStack.remove(activity);
                $jacocoInit[46] = true;
                this.mStack.push(activity);
                $jacocoInit[47] = true;
            }
            $jacocoInit[48] = true;
        }

        /**
         * Fetches this class's probe array from JaCoCo on the first call and caches it in
         * $jacocoData for later calls.
         */
        private static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes != null) {
                return probes;
            }
            probes = Offline.getProbes(5309211323158130735L, "com/aldelin/pat/uitls/GlobalActivityManager$ActivityLifecycle", 51);
            $jacocoData = probes;
            return probes;
        }
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(5412718571825856897L, "com/aldelin/pat/uitls/GlobalActivityManager", 18);
        $jacocoData = probes;
        return probes;
    }
}
