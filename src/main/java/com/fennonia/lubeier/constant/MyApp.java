/*
 * Runs once per process: the static block sets the default refresh header and footer before any
 * layout is built, onCreate stores the instance and turns on logging, and the static getters hand
 * that instance and its screen list to the rest of the app. Screens register through addActivity
 * and removeActivity, and exitApp or ActivityManage.removeActivity finish them from that list.
 * Login state is read from stored data on each call, and the chosen car lives in a static field
 * shared by all screens.
 */
package com.fennonia.lubeier.constant;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fennonia.lubeier.bean.MyCarBean;
import com.obvotra.glib.utils.SharedUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the list of open screens, the login check and the car chosen in the
 * garage.
 */
public class MyApp extends Application {
    /**
     * The car picked in my garage; null when none is chosen or after logout.
     */
    public static MyCarBean.DataBean myCarInfo;

    /**
     * Set in onCreate; before that has run getApplication returns null and getActivityManage
     * throws.
     */
    private static MyApp application;
    private final ActivityManage activityManage = new ActivityManage();

    static {
        // Every SmartRefreshLayout without its own header or footer gets the classic ones.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public static MyApp getApplication() {
        return application;
    }

    public static ActivityManage getActivityManage() {
        return application.activityManage;
    }

    /**
     * Logged in means a token is stored; logout clears it through SharedUtils.removeAllData.
     */
    public static boolean isLogin(Context context) {
        // Reads the store on every call, so a login or logout is seen at once; an empty or missing
        // token counts as logged out.
        return !TextUtils.isEmpty(SharedUtils.getData(context, "token"));
    }

    public void addActivity(Activity activity) {
        activityManage.activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityManage.activities.remove(activity);
    }

    /**
     * Closes every open screen, which ends the app.
     */
    public void exitApp() {
        activityManage.finishAll();
    }

    /**
     * The screens between onCreate and onDestroy of BaseActivity, oldest first.
     */
    public static class ActivityManage {
        private final List<Activity> activities = new ArrayList<>();

        /**
         * Finishes every open screen of this class; they leave the list in their onDestroy.
         */
        public void removeActivity(Class<?> cls) {
            // Loops over a copy so the list can change while screens finish without breaking the
            // loop.
            for (Activity activity : new ArrayList<>(activities)) {
                if (activity.getClass().equals(cls)) {
                    activity.finish();
                }
            }
        }

        public void finishAll() {
            // The copy lets finish run on each screen even if one removes itself during the loop;
            // clear then empties the list whatever their onDestroy does later.
            for (Activity activity : new ArrayList<>(activities)) {
                activity.finish();
            }
            activities.clear();
        }
    }
}
