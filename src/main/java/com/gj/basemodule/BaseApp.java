/*
 * Application base class that sets up process-wide services at start and, in the main process,
 * tracks the current activity and whether the app is in the foreground. Lifecycle callbacks keep a
 * weak reference to the latest activity and a count of started-minus-stopped activities. When that
 * count moves between 0 and 1, they post EventBus events. A separate static activity list is
 * changed only through the add, remove and clear helpers, and it backs the finish helpers and
 * isAppInFront. A static picture-in-picture room id and state are also kept here for other code to
 * read.
 */
package com.gj.basemodule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.AppVersionUtils;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

public class BaseApp extends MultiDexApplication {
    /**
     * Set to the application itself in onCreate, so it is null until onCreate runs.
     */
    public static Context appContext;
//全局维护的 Activity 栈
    private static List<Activity> activityStack = new ArrayList<>();
    //前台的Activity个数，在onActivityStarted中加一个，在onActivityStopped中减一个，用于判断app是切前台还是后台
    public static int frontCount;
    //当前的Activity
    private static WeakReference<Activity> currentActivityRef;


    /**
     * The live room shown in picture-in-picture: its id ("" for none) and its state (0 or less
     * when no such window is open).
     */
    public static int pipState;
    private static String pipRoomId = "";

    public static String getPipRoomId() {
        return pipRoomId;
    }

    public static void setPipRoomId(String roomId) {
        // Null is stored as the empty string, so getPipRoomId never returns null.
        pipRoomId = roomId == null ? "" : roomId;
    }

    public static WeakReference<Activity> getCurrentActivityRef() {
        return currentActivityRef;
    }

    /**
     * 获取 Activity 栈
     */
    public static List<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * 添加Activity 到栈
     */
    public static  void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 移除一个Activity
     */
    public static void removeActivity(Activity activity){
        activityStack.remove(activity);

    }


    /**
     * 清空Activity
     */
    public static void clearActivities() {
        activityStack.clear();
    }

    //全局公用方法

    /**
     * 销毁指定Activity
     */
    public static void finishActivity(String activityName) {
        // Finishes only the first activity, from the start of the list, whose fully qualified
        // class name matches. Its entry stays in the list until removeActivity is called, and a
        // null name throws NullPointerException when the list is not empty.
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity activity : activityStack) {
                if (activityName.equals(activity.getClass().getName())) {
                    activity.finish();
                    break;
                }
            }
        }
    }

    /**
     * 销毁某一界面之上的Activity
     *
     */
    public static void finishActivitiesAbove(String finishActivity) {
        if (activityStack != null && activityStack.size() > 0) {
            // Walks from the end of the list toward the start and finishes each activity until one
            // with the given class name is reached; that one is kept. For the list [A, B, C] and
            // name A, C and B are finished. If no name matches, the whole list is finished.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (finishActivity.equals(activityStack.get(i).getClass().getName())) {
                    break;
                }
                activityStack.get(i).finish();
            }
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();
        //RxJavaCatch
        RxJavaPlugins.setErrorHandler(throwable -> {
            onRxError(throwable);
        });
        appContext = this;
        UiUtils.setContext(this);
        Logger.initIfNeeded(UserInfoConfig.getInstance().id);
        Logger.info("BaseApp", "BaseApp--------");
        ARouter.init(this);

        // Lifecycle tracking is registered only in the main process, so in other processes this
        // class never updates frontCount or currentActivityRef.
        if (AppVersionUtils.isMainProcess(this)) {
            registerLifecycleCallbacks();
        }
    }


    private static void onRxError(Throwable throwable) throws Exception {
        if (throwable != null) {
            // A null message is replaced by a fixed text, so the log call never receives null.
            Logger.debug("Rx error", throwable.getMessage() == null ? "RxJavaCatch Null" : throwable.getMessage(), true);
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, because the WebView data directory suffix
        // has to be set before WebView is first used in the process.
        setWebViewDataDirectory(this);
        MultiDex.install(this);
    }

    private void registerLifecycleCallbacks() {

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Created, started and resumed each replace the current reference and call the
                // onActivityChanged hook, so the latest of these events decides the current
                // activity.
                currentActivityRef = new WeakReference<>(activity);
                onActivityChanged(currentActivityRef);
                Logger.debug("BaseApp", "onActivityCreated frontCount:" + frontCount + "--" + activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivityRef = new WeakReference<>(activity);
                onActivityChanged(currentActivityRef);
                // Moving from 0 to 1 means the app came to the foreground. When one activity opens
                // another, the new one starts before the old one stops, so the count goes 1, 2, 1
                // and no event fires.
                ++frontCount;
                Logger.debug("BaseApp", "onActivityStarted frontCount:" + frontCount);
                if (frontCount == 1) {
                    Logger.debug("BaseApp", "App\u4ece\u540e\u53f0\u5207\u5230\u524d\u53f0\u4e86");
                    EventBus.getDefault().post(new OnAppFrontEventAtOnce());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivityRef = new WeakReference<>(activity);
                onActivityChanged(currentActivityRef);
                Logger.debug("BaseApp", "onActivityResumed frontCount:" + frontCount);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.debug("BaseApp", "onActivityPaused : " + activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means no started activity remains, so OnAppBackgroundEvent is posted
                // once per stretch in the foreground.
                --frontCount;
                Logger.debug("BaseApp", "onActivityStopped frontCount:" + frontCount);
                if (frontCount == 0) {
                    Logger.debug("BaseApp", "App\u4ece\u524d\u53f0\u5207\u5230\u540e\u53f0\u4e86");
                    EventBus.getDefault().post(new OnAppBackgroundEvent());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.debug("BaseApp", "onActivityDestroyed frontCount:" + frontCount);
            }
        });
    }

    /**
     * Hook for subclasses that does nothing here. It receives the same weak reference just stored
     * in currentActivityRef on every create, start and resume.
     */
    public void onActivityChanged(WeakReference<Activity> currentActivityRef) {

    }

    public void setWebViewDataDirectory(Context context) {
        // From Android P on, each process that uses WebView needs its own data directory. Non-main
        // processes therefore get their process name as a suffix, while the main process keeps the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!AppVersionUtils.isMainProcess(this)) {
                WebView.setDataDirectorySuffix(AppVersionUtils.getProcessName(context));
            }
        }
    }

    public static boolean isAppInFront() {
        // Both conditions must hold: at least one entry added through addActivity, and a started
        // activity counted in frontCount.
        return  !getActivityStack().isEmpty() && frontCount > 0;
    }
}
