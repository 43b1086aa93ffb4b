/*
 * Static UI helpers built on an application Context stored by setContext, which must run before
 * any method that uses getContext or getResources. They cover resource lookups, dp/sp/px
 * conversion, status bar coloring, posting to one shared main-thread Handler, a rapid-call check
 * and a toast queue. The queue shows one toast at a time: showToastWithDuration strips HTML and
 * hops to the main thread, and enqueueToast drops text already queued or showing. showNextToast
 * shows the head of the queue and moves on when its view detaches or when it falls back to a plain
 * toast. Aliases close the class.
 */
package tv.zenlemex.core.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class UiUtils {

	/**
	 * Holds only the application context, so this static field keeps no Activity alive.
	 */
	@SuppressLint("StaticFieldLeak")
	private static Context mAppContext;

	private static volatile me.drakeet.support.toast.ToastCompat /*Toast*/ mToast;
	/**
	 * Text of every message queued or on screen. An entry leaves only when its toast detaches or
	 * goes through showToastDirect, and because of the routing in showToastWithDuration it is
	 * touched only on the main thread.
	 */
	private static Set<String> mShowingMessages;
	/**
	 * Pending message and duration pairs, shown in arrival order.
	 */
	private static LinkedBlockingQueue<Pair<String, Integer>> mToastQueue;
	/**
	 * True while a queued toast is on screen; showNextToast does nothing until this is cleared.
	 */
	private static boolean mToastShowing;

	static {
		mToastQueue = new LinkedBlockingQueue<>();
		mShowingMessages = new HashSet<>();
	}

	public static void setContext(Context context) {
		// Stores the application context rather than the argument, so passing an Activity is fine.
		mAppContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return mAppContext;
	}

	public static Resources getResources() {
		return getContext().getResources();
	}

	public static int getDrawableId(String name) {
		// getIdentifier returns 0 when no resource of that name and type exists; getColorByName
		// then passes 0 to getColor, which throws Resources.NotFoundException.
		return getResources().getIdentifier(name, "drawable", getContext().getApplicationInfo().packageName);
	}

	public static int getColorId(String color) {
		return getResources().getIdentifier(color, "color", getContext().getApplicationInfo().packageName);
	}

	public static int getColorByName(String name) {
		return getResources().getColor(getColorId(name));
	}

	public static String getString(int id) {
		return getContext().getResources().getString(id);
	}

	public static String getString(int id, Object... args) {
		return getContext().getResources().getString(id, args);
	}

	/**
	 * 获取十六进制颜色字符串
	 *
	 * @param id
	 * @return
	 */
	public static String getColorHexString(int id) {
		return normalizeHexColor(getString(id));
	}

	/**
	 * 规范输入的十六进制字符串（#AARRGGBB）
	 *
	 * @param color
	 * @return
	 */
	public static String normalizeHexColor(String color) {
		// Drops the alpha pair only from a string of exactly '#' plus eight word characters:
		// "#80FF0000" becomes "#FF0000", while "#FF0000" or "80FF0000" come back unchanged.
		return color.replaceAll("^(#).{2}(\\w{6})$", "$1$2");
	}

	public static int getInteger(int id) {
		return getContext().getResources().getInteger(id);
	}

	public static String[] getStringArray(int id) {
		return getResources().getStringArray(id);
	}

	public static int getColorById(int id) {
		return getResources().getColor(id);
	}

	public static ColorStateList getColorStateList(int id) {
		return getResources().getColorStateList(id);
	}

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	public static Handler getMainHandler() {
		// Returns one shared Handler, so removeCallbacks finds runnables posted through it.
		return sMainHandler;
	}

	public static void runOnMain(Runnable runnable) {
		// Posts even when already on the main thread, so the runnable runs after the current
		// message rather than inline.
		getMainHandler().post(runnable);
	}

	public static void runOnMainDelayed(Runnable runnable, long delayMillis) {
		getMainHandler().postDelayed(runnable, delayMillis);
	}

	public static void cancelOnMain(Runnable runnable) {
		getMainHandler().removeCallbacks(runnable);
	}

	public static int getVersionCode(Context context) {
		PackageManager manager = context.getPackageManager();
		// Stays 0 when the package manager cannot find this package.
		int code = 0;
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return code;
	}

	public static int pxToDp(int px) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds positive results to the nearest value: 100 px at
		// density 2.75 is 36.36, giving 36, and dpToPx of 10 at that density is 27.5 + 0.5, giving
		// 28.
		return (int) (px / displayMetrics.density + 0.5f);
	}

	public static int spToPx(float sp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Uses scaledDensity, so the user's font size setting changes the result.
		return (int) (sp * displayMetrics.scaledDensity + 0.5f);
	}

	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return (int) (dp * displayMetrics.density + 0.5f);
	}

	public static float dpToPxFloat(float dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// This float version returns the exact conversion without rounding.
		return  (dp * displayMetrics.density);
	}

	public static float getDimension(int id) {
		return getResources().getDimension(id);
	}

	public static String getPackageName() {
		return getContext().getPackageName();
	}

	/**
	 * 设置状态栏颜色
	 *
	 * @param activity
	 * @param statusBarColor
	 */
	public static void setStatusBarColor(Activity activity, int statusBarColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// API 21 and up colors the bar directly, API 19 and 20 get a translucent bar with a
			// colored view over it, and older versions are left alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				activity.getWindow().setStatusBarColor(statusBarColor);
			} else {
				activity.getWindow()
						.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				View statusBarView = createStatusBarView(activity, statusBarColor);
				ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
				decorView.addView(statusBarView);
				ViewGroup contentView =
						(ViewGroup) activity.findViewById(android.R.id.content);
				ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
				// Fitting system windows pads the content's first child by the status bar height,
				// so it is not drawn under the added view.
				rootView.setFitsSystemWindows(true);
				rootView.setClipToPadding(true);
			}
		}
	}

	private static View createStatusBarView(Activity activity, int color) {
		int resourceId = activity.getResources()
				.getIdentifier("status_bar_height", "dimen", "android");
		int result = activity.getResources().getDimensionPixelSize(resourceId);
		View statusBarView = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
				.LayoutParams.MATCH_PARENT, result);
		statusBarView.setLayoutParams(params);
		statusBarView.setBackgroundColor(color);
		return statusBarView;
	}

	/**
	 * 设置透明状态栏
	 *
	 * @param activity
	 */
	public static void setTransparentStatusBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
			} else {
				activity.getWindow()
						.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				ViewGroup contentView =
						(ViewGroup) activity.findViewById(android.R.id.content);
				ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
				rootView.setFitsSystemWindows(true);
				rootView.setClipToPadding(true);
			}
		}
	}

	private static void showNextToast() {
		// Shows one toast at a time: a later call waits until the detach listener or
		// showToastDirect clears the flag.
		if (mToastShowing) return;
		Pair<String, Integer> p = mToastQueue.poll();
		if (p == null) return;
		try {
			mToastShowing = true;
			Toast toast =
					me.drakeet.support.toast.ToastCompat.makeText(getContext(), p.first, p.second);
			// Runs before show, so the replaced handler is in place when the toast's messages
			// arrive.
			hackToastHandler(toast);
			toast.setText(p.first);
			View view = toast.getView();
			// Without a view there is no detach event to advance the queue, so the message goes
			// out as a plain toast instead.
			if (view == null) {
				showToastDirect(p);
				return;
			}
			view.addOnAttachStateChangeListener(new View
					.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {

				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					// The view leaves the window when the toast hides; this releases its message
					// and chains straight to the next queued one.
					mToastShowing = false;
					mShowingMessages.remove(p.first);
					showNextToast();
				}
			});
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				view.setTextDirection(View.TEXT_DIRECTION_LOCALE);
			}
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building or showing still releases the flag and the message
			// through the plain-toast path, so the queue keeps moving.
			showToastDirect(p);
		}
	}

	/**
	 * Resets the flag and advances the queue after showing a plain short toast. The duration and
	 * the custom toast are dropped.
	 */
	private static void showToastDirect(Pair<String, Integer> p) {
		mToastShowing = false;
		mShowingMessages.remove(p.first);
		Toast.makeText(mAppContext, p.first, Toast.LENGTH_SHORT).show();
		showNextToast();
	}

	private static void enqueueToast(String message, int duration) {
		// Deduplicates by text: while "Saved" is queued or on screen, another "Saved" is ignored
		// rather than queued.
		if (!mShowingMessages.contains(message)) {
			mShowingMessages.add(message);
			mToastQueue.offer(new Pair<>(message, duration));
			showNextToast();
		}
	}

	public static void showToast(String message) {
		showToastWithDuration(message, Toast.LENGTH_SHORT);
	}

	public static void showToastWithDuration(String message, int duration) {
		if (TextUtils.isEmpty(message))
			return;
		// Html.fromHtml strips markup, so "<b>Hi</b>" and "Hi" count as the same message for both
		// deduplication and display.
		CharSequence msg = Html.fromHtml(message);
		String content = msg.toString();
		// 如果在非主线程中调用，需要切换到主线程中队列中还没show的
		if (!isMainThread()) {
			runOnMain(() -> enqueueToastLater(content, duration));
		} else {
			enqueueToast(content, duration);
		}
	}

	private static void enqueueToastLater(final String message, final int
			duration) {
		enqueueToast(message, duration);
	}

	public static void showToastRes(@StringRes int resId) {
		showToastWithDuration(getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToastResWithDuration(@StringRes int resId, int duration) {
		showToastWithDuration(getString(resId), duration);
	}

	public static void showFormattedToast(@StringRes int resId, Object... args) {
		showToastWithDuration(getString(resId, args), Toast.LENGTH_SHORT);
	}

	public static void showFormattedToastWithDuration(@StringRes int resId, int duration, Object... args) {
		showToastWithDuration(getString(resId, args), duration);
	}

	public static boolean isMainThread() {
		// myLooper is null on threads without a Looper, so those threads count as off the main
		// thread.
		return Looper.getMainLooper() == Looper.myLooper();
	}

	public static String getAppName() {
		ApplicationInfo applicationInfo = getContext().getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		// Uses the label resource when one is set, otherwise the literal label from the manifest.
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() :
				getString(stringId);
	}

	public static boolean isEmpty(Object object) {
		if (object == null) {
			return true;
		}
		// Only null and an empty List count as empty; an empty String, Map or Set returns false.
		if (object instanceof List) {
			return ((List) object).isEmpty();
		}
		return false;
	}

	/**
	 * One timestamp is shared by every caller of isRapidCall and isFastDoubleClick, so taps on two
	 * different buttons within the threshold also count as rapid.
	 */
	private static long mLastCallTime = 0;

	/**
	 * 是否快速调用
	 *
	 * @return
	 */
	public static synchronized boolean isRapidCall(long... thresh) {
		long currTime = SystemClock.elapsedRealtime();
		// The default threshold is 600 ms, and only the first vararg is used.
		long th = 600L;
		if (thresh.length >= 1) {
			th = thresh[0];
		}
		// The first call ever returns false, and each call moves the timestamp, rapid or not:
		// calls at 1000, 1500 and 2200 ms return false, true (500 < 600) and false (700).
		if (mLastCallTime != 0 && currTime - mLastCallTime < th) {
			if (mLastCallTime == 0) mLastCallTime = currTime;
			else mLastCallTime = currTime;
			return true;
		}
		if (mLastCallTime == 0) mLastCallTime = currTime;
		else mLastCallTime = currTime;
		return false;
	}


	/**
	 * 获取系统状态栏的高度
	 *
	 * @return
	 */
	public static int getStatusBarHeight() {
		int statusHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Stays 0 when the platform has no such dimen.
		if (resourceId > 0) {
			statusHeight = getResources().getDimensionPixelSize(resourceId);
		}
		return statusHeight;
	}

	/**
	 * 获取屏幕宽度（Pixel）
	 *
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(final Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度（Pixel）
	 *
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(final Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static void hackToastHandler(final Toast toast) {
		// Only on API 25, swaps the Handler inside the Toast's mTN object for a SafeToastHandler
		// that wraps it; any reflection failure is printed and leaves the toast unchanged.
		if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
			Field field = null;
			try {
				field = Toast.class.getDeclaredField("mTN");
				field.setAccessible(true);
				Object obj = field.get(toast);
				field = obj.getClass().getDeclaredField("mHandler");
				field.setAccessible(true);
				Handler handler = (Handler) field.get(obj);
				field.set(obj, new SafeToastHandler(handler));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Created on the calling thread's Looper, which is the main thread when reached through
	 * showNextToast; it forwards messages to the original handler and drops any exception they
	 * throw.
	 */
	private static class SafeToastHandler extends Handler {
		private Handler target;

		public SafeToastHandler(Handler target) {
			this.target = target;
		}

		@Override
		public void dispatchMessage(@NonNull Message msg) {
			try {
				// Handler.dispatchMessage runs posted Runnables or calls handleMessage below, so
				// this try covers both paths.
				super.dispatchMessage(msg);
			} catch (Exception e) {

			}
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				target.handleMessage(msg);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 获取屏幕的宽度像素值x高度像素值数组：如{720,1184}
	 */
	public static int[] getScreenSize() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		return new int[]{ width, height };
	}

	/**
	 * 获取屏幕的宽度像素值
	 */
	public static int getScreenWidthPixels(final Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	// The callers reach the helpers above under these names as well.

	public static String getFormattedString(int id, Object... args) {
		return getString(id, args);
	}

	public static String getFormatString(int id, Object... args) {
		return getString(id, args);
	}

	public static String formatString(int id, Object... args) {
		return getString(id, args);
	}

	public static int getColor(int id) {
		return getColorById(id);
	}

	public static boolean isFastDoubleClick(long... thresh) {
		// Shares the single timestamp used by isRapidCall.
		return isRapidCall(thresh);
	}

	public static void showToastMessage(String message) {
		showToast(message);
	}

	public static void showToastById(@StringRes int resId) {
		showToastRes(resId);
	}

	public static int dp2px(int dp) {
		return dpToPx(dp);
	}

	public static int dip2px(int dp) {
		return dpToPx(dp);
	}

	public static void runOnUiThread(Runnable runnable) {
		runOnMain(runnable);
	}

	public static void postDelayed(Runnable runnable, long delayMillis) {
		runOnMainDelayed(runnable, delayMillis);
	}

	public static void showToast(@StringRes int resId) {
		// An int argument picks this overload and is read as a string resource id, not as text.
		showToastRes(resId);
	}

	public static void showToast(String message, int duration) {
		showToastWithDuration(message, duration);
	}

	public static void showToast(@StringRes int resId, int duration) {
		showToastResWithDuration(resId, duration);
	}
}
