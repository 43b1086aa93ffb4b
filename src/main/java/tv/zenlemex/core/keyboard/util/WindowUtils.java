/*
 * Static measurements of windows, system bars, orientation and density that feed the keyboard
 * height calculation. getSystemUiHeight adds the status bar height to the navigation bar height
 * when in portrait with a visible navigation bar view, reading both from platform dimension
 * resources by name; a window with FLAG_FULLSCREEN counts as having none. Orientation falls back
 * to comparing display width and height when the configuration leaves it undefined. A navigation
 * bar is detected by scanning the decor's direct children for a visible view whose id resource
 * entry is navigationBarBackground.
 */
package tv.zenlemex.core.keyboard.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * 关于 {@link Window} 的工具类
 */
public class WindowUtils {

    //* Current window

    /**
     * 获取内容视图(mContentParent)的顶部到窗口顶部的距离。
     * 对于基于原生标题栏的窗口，内容顶部的距离是在标题栏的下边。
     * 对于全屏，内容顶部的距离是在屏幕的顶部。
     *
     * @return 窗口中原生标题栏的高度px
     */
    public static int getContentTop(Window window) {
        // getTop is measured from the content view's parent and stays 0 until layout has run.
        View content = window.getDecorView().findViewById(android.R.id.content);
        return content.getTop();
    }

    /**
     * 计算出view 左上角在屏幕的坐标x,y
     */
    public static int[] getLocationOnScreen(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy;
    }

    /**
     * 判断内容是否在顶部
     */
    public static boolean isContentAtTop(Window window) {
        View content = window.getDecorView().findViewById(android.R.id.content);
        int[] xy = getLocationOnScreen(content);
        // Only the y coordinate is checked; content pushed down by a status bar or title bar
        // reports false.
        return xy[1] == 0;
    }

    /**
     * 获取内容视图(mContentParent)的高度。高度不包括窗口装饰的高度（标题栏和窗体边框）
     */
    public static int getContentHeight(Window window) {
        View content = window.getDecorView().findViewById(android.R.id.content);
        return content.getHeight();
    }

    /**
     * 获取根视图(mDecor)的高度。高度包括窗口装饰的高度（标题栏和窗体边框）
     */
    public static int getDecorHeight(Window window) {
        View decorView = window.getDecorView();
        // 0 until the decor view has been laid out.
        return decorView.getHeight();
    }

    //* Screen or Usable height

    /**
     * 设备屏幕的高度（displayMetrics.heightPixels）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return 窗口可见区域的高度
     */
    public static int getVisibleFrameHeight(Window window) {
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame excludes areas covered by system windows such as the keyboard, so its
        // height shrinks when the keyboard shows.
        return rect.bottom - rect.top;
    }

    /**
     * 获取系统UI的高度，全屏时为0。
     *
     * @return 状态栏高度，竖屏且有虚拟按键时再加上虚拟按键的高度
     */
    public static int getSystemUiHeight(Context context, Window window) {
        // Example: status bar 60 and navigation bar 120 gives 180 in portrait with the bar view
        // visible, 60 in landscape, and 0 with FLAG_FULLSCREEN.
        int height = 0;
        if (!isWindowFullscreen(window)) {
            int statusBarHeight = getStatusBarHeight(context);
            int navigationBarHeight = getNavigationBarHeight(context);
            height = statusBarHeight;
            if (isPortrait(context) && hasNavigationBar(context, window)) {
                //竖屏且存在虚拟按键时加上其高度
                height += navigationBarHeight;
            }
        }
        return height;
    }

    //* FullScreen

    /**
     * 活动窗口是否为全屏
     *
     * @return true 全屏 false 非全屏
     */
    public static boolean isActivityFullscreen(Activity activity) {
        // Same test as isWindowFullscreen, applied to the activity's own window.
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 指定的窗口是否为全屏
     *
     * @return true 全屏 false 非全屏
     */
    public static boolean isWindowFullscreen(Window window) {
        int flags = window.getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 获取状态栏的高度，不管状态栏是否可见，始终会返回它的高度
     *
     * @return 系统资源中默认的状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources systemRes = context.getResources();
        return getDimenByName(systemRes, KeyboardConstants.STATUS_BAR_HEIGHT_RES);
    }

    /**
     * 获取底部虚拟按钮的高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources systemRes = context.getResources();
        return getDimenByName(systemRes, KeyboardConstants.NAVIGATION_BAR_HEIGHT_RES);
    }

    private static int getDimenByName(Resources systemRes, String name) {
        int height = 0;
        // getIdentifier returns 0 when the name is unknown, so a missing resource yields 0 instead
        // of an exception.
        int resourceId = systemRes.getIdentifier(name, KeyboardConstants.DIMEN_TYPE, KeyboardConstants.ANDROID_PACKAGE);
        if (resourceId > 0) {
            height = systemRes.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    //* Orientation

    /**
     * 判断此设备是横屏还是竖屏
     *
     * @return true for portrait, false for landscape.
     */
    public static boolean isPortrait(@NonNull Context context) {
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return false;
            case Configuration.ORIENTATION_PORTRAIT:
                return true;
            default:
                // 方向未定义时根据屏幕宽高判断
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display defaultDisplay = wm.getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getSize(point);
                // A square display counts as portrait.
                return point.x <= point.y;
        }
    }

    //* NavigationBar

    /**
     * 屏幕中是否有底部的虚拟按键。
     *
     * @return True 显示虚拟按键。
     */
    @TargetApi(14)
    public static boolean hasNavigationBar(Context context, Window window) {
        return checkNavigationBarView(context, window);
    }

    /**
     * 虚拟按键的是view 其id是navigationBarBackground，判断属性进行返回
     */
    public static boolean checkNavigationBarView(Context context, @NonNull Window window) {
        // Only direct children of the decor view are scanned.
        ViewGroup decor = (ViewGroup) window.getDecorView();
        if (decor != null) {
            int size = decor.getChildCount();
            for (int i = 0; i < size; i++) {
                final View child = decor.getChildAt(i);
                final int id = child.getId();
                // A view without an id has no resource name to look up.
                if (id == View.NO_ID) {
                    continue;
                }
                String resourceName;
                try {
                    resourceName = context.getResources().getResourceEntryName(id);
                } catch (Resources.NotFoundException e) {
                    // Ids with no entry in this context's resources are skipped so the rest of the
                    // scan still runs.
                    continue;
                }

                // An INVISIBLE or GONE bar view counts as absent.
                if ("navigationBarBackground".equals(resourceName) && child.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    //* Miscellaneous

    /**
     * dp转pixel
     *
     * @param dp dp
     * @return pixel
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

}
