/*
 * Static helpers shared by the app: screen, version and pixel conversions, lenient parsing of
 * strings and objects, a click throttle, level-image URLs built on a configured static domain or a
 * fixed fallback host, medal and level image lookups, and builders that put an image into a
 * one-character SpannableString for a TextView. The remote-image builders return their span at
 * once. The span wraps a placeholder drawable whose content is swapped in when loading finishes,
 * and the TextView's text is then set again so it redraws. The only mutable static state is
 * lastClickTime, which all callers of isFastDoubleClick share.
 */
package com.gj.basemodule.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lormedex.calridex.ui.DrawableSpan;
import com.ext.android.gif.text.span.GifImageSpan;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.image.EmptyImageLoadCallback;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.MedalConfigSampleBean;
import com.gj.basemodule.ui.gifdrawable.GifDrawableCache;
import com.gj.basemodule.ui.gifdrawable.ProxyDrawable;
import tv.zenlemex.core.util.UiUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 常用的公共方法工具类
 */
public class Utils {

	/**
	 * Index n holds the uppercase hex digit for the nibble value n (0 to 15).
	 */
	private static String HEX_CHARS = "0123456789ABCDEF";

	public static int[] getScreenWH(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Index 0 is the width and index 1 the height, both in pixels.
		return new int[] { width, height };
	}

	/**
	 * 将String转化成Boolean
	 * 
	 * @param val
	 * @return
	 */
	public static boolean strBool(String val) {
		// null gives false; otherwise only "true", in any letter case, gives true.
		return val != null && Boolean.parseBoolean(val);
	}

	@SuppressLint("InflateParams")
	public static AlertDialog showProgress(Activity context) {
		AlertDialog dialog = new AlertDialog.Builder(context, R.style.BaseAlertDialog).create();
		LayoutInflater inlater = context.getLayoutInflater();
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
		dialog.setView(inlater.inflate(R.layout.dialog_progress, null));
		// show() comes before findViewById because an AlertDialog builds its content view only
		// when it is first shown, so the ImageView cannot be found earlier.
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		ImageView iv = (ImageView) dialog.findViewById(R.id.dialog_progress_iv);
		Animation a = AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise);
		LinearInterpolator lir = new LinearInterpolator();
		a.setInterpolator(lir);
		iv.startAnimation(a);
		return dialog;
	}

	public static String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
		try {
			return manager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// null when the package manager cannot find this app's own package.
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageManager manager = context.getPackageManager();
		try {
			return manager.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Reads the static field named filedName + drawableName from R.drawable. Returns
	 * -1 if the field is missing or its value is not an integer.
	 */
	public static int getFiledDrawable(String filedName, String drawableName) {
		try {
			Field f = R.drawable.class.getDeclaredField(filedName + drawableName);
			f.setAccessible(true);
			// f.get(null) reads a static field; for example ("ic_", "star") reads
			// R.drawable.ic_star. Any failure, including a missing field, ends in the catch and
			// returns -1.
			String str = f.get(null).toString();
			return Integer.parseInt(str);
		} catch (Exception e) {
			return -1;
		}
	}

	public static String toHexString(String s) {
		// The bytes come from the platform default charset, so the result for non-ASCII text
		// depends on that charset.
		byte[] bytes = s.getBytes();
		StringBuilder ret = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xF0 drops the sign extension of negative bytes: the byte 0xFF gives
			// (0xFF & 0xF0) >> 4 = 15, which is 'F', and the whole string "A" becomes "41".
			ret.append(HEX_CHARS.charAt((bytes[i] & 0xF0) >> 4));
			ret.append(HEX_CHARS.charAt((bytes[i] & 0x0F) >> 0));
		}
		return ret.toString();
	}

	/**
	 * 手动创建图片标签
	 * 
	 * @param textView
	 * @param icon
	 * @param height
	 *            图片高度,如果为0,按原图显示.单位是像素.
	 * @return
	 */
	public static SpannableString getImageToSpannableString(TextView textView, int iconRes, int height) {
		// A drawable of the app (0 for none) at the given height, its width following the image's
		// aspect ratio.
		SpannableString span = new SpannableString("a");
		// A resource id of 0, or a drawable that cannot be loaded, gives an empty string with no
		// span.
		Drawable drawable = iconRes == 0 ? null : androidx.core.content.ContextCompat.getDrawable(textView.getContext(), iconRes);
		if (drawable == null) {
			return new SpannableString("");
		}
		int intrinsicHeight = drawable.getIntrinsicHeight();
		// Example: an intrinsic size of 40x20 at height 30 gives a width of 40*30/20 = 60, using
		// integer division. When the intrinsic height is not positive, the image is drawn square
		// at height x height.
		int width = intrinsicHeight > 0 ? drawable.getIntrinsicWidth() * height / intrinsicHeight : height;
		drawable.setBounds(0, 0, width, height);
		span.setSpan(new android.text.style.ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString getImageToSpannableString(TextView textView, String icon, int height) {
		// The single size is used for both width and height.
		return getImageToSpannableString(textView, icon, height, height);
	}

	/**
	 * 手动创建图片标签
	 * 
	 * @param textView
	 * @param icon
	 * @param height
	 *            图片高度,如果为0,按原图显示.单位是像素.
	 * @return
	 */
    public static SpannableString getImageToSpannableString(TextView textView, String icon, int width, int height) {
        return getImageToSpannableString(textView, icon, width, height, "a", null);
    }

    /**
     * 手动创建图片标签
     *
     * @param textView
     * @param icon
     * @param height
     *            图片高度,如果为0,按原图显示.单位是像素.
     * @return
     */
    public static SpannableString getImageToSpannableString(final TextView textView, String icon, final int width,
            final int height, String placeholder, final EmptyImageLoadCallback callback) {
        // Only a ".gif" suffix, with exactly this letter case, takes the GIF path; null or empty
        // icons go to the normal loader.
        if (!TextUtils.isEmpty(icon) && icon.endsWith(".gif")) {
            return getGifToSpannableString(textView, icon, width, height);
        }

        final LevelListDrawable drawable = new LevelListDrawable();
        // Level 0 holds no drawable, so the span draws nothing until the loader adds level 1 and
        // switches to it.
        drawable.addLevel(0, 0, null);
        // Becomes true only if the image is ready before loadWithCallback returns (from memory).
        final boolean[] loaded = { false };
        ImageLoaderFacade.getInstance().loadWithCallback(BaseApp.appContext, icon, Target.SIZE_ORIGINAL,
                Target.SIZE_ORIGINAL, new EmptyImageLoadCallback() {
                    @Override
                    public void onResourceReady(Drawable placeholderDrawable) {
                        loaded[0] = true;

                        drawable.addLevel(1, 1, placeholderDrawable);

                        // px2px scales the intrinsic size by density / 3, so on a density-3 screen
                        // the size stays the same.
                        int insWidth = px2px(BaseApp.appContext, placeholderDrawable.getIntrinsicWidth());
                        int insHeight = px2px(BaseApp.appContext, placeholderDrawable.getIntrinsicHeight());

                        if (height == 0) {
                            drawable.setBounds(0, 0, insWidth, insHeight);
                        } else {
                            // Example: insHeight 90 at height 30 gives w = 3, so the width is
                            // insWidth / 3, which keeps the aspect ratio. When height is 0, the
                            // scaled intrinsic size is used instead.
                            float w = (float) insHeight / (float) height;
                            int mWidth = (int) ((float) insWidth / w);
                            drawable.setBounds(0, 0, mWidth, height);
                        }

                        drawable.setLevel(1);

                        if (textView != null) {
                            CharSequence text = textView.getText();
                            // Setting the same text again makes the TextView lay out again and
                            // pick up the drawable's new bounds and level.
                            textView.setText(text);
                        }
                        if (callback != null) {
                            // The caller is notified with the loaded drawable itself.
                            callback.onLoadStarted(placeholderDrawable);
                        }
                    }
                });

        SpannableString span;
        // When the image was not ready synchronously and a callback was given, the placeholder
        // text is doubled, for example "a" becomes "aa", but the span still covers only the first
        // copy.
        if (!loaded[0] && callback != null) {
            span = new SpannableString(placeholder + placeholder);
        } else {
            span = new SpannableString(placeholder);
        }
        DrawableSpan imageSpan = new DrawableSpan(drawable);
        span.setSpan(imageSpan, 0, placeholder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString getGifToSpannableString(final TextView textView, final String icon, int width,
			final int height) {
		// The cache is looked up by both url and height.
		Drawable cacheDrawable = GifDrawableCache.getInstance().getIndexedDrawable(icon, height);
		if (cacheDrawable != null) {
			final ProxyDrawable gifDrawable = new ProxyDrawable();
			SpannableString gifSpan = new SpannableString("a");
			GifImageSpan gifImageSpan = new GifImageSpan(gifDrawable);
			gifImageSpan.setHeight(height);
			gifImageSpan.setWidth(width);
			gifSpan.setSpan(gifImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// The cached path does not set the -5/-6 offset bounds that the download path uses
			// below.
			gifDrawable.setDrawable(cacheDrawable);
			gifDrawable.invalidateSelf();

			if (textView != null) {
				textView.setText(textView.getText());
			}
			return gifSpan;
		}

		final ProxyDrawable gifDrawable = new ProxyDrawable();
		// Offsets the image 5 px left and 6 px up; for example width 40 and height 40 give bounds
		// (-5, -6, 35, 34).
		gifDrawable.setBounds(-5, -6, width - 5, height - 6);
		io.reactivex.Observable.just(icon).map(new io.reactivex.functions.Function<String, File>() {
			@Override
			public File apply(String s) throws Exception {
				// This call blocks until the file is downloaded, which is why the chain subscribes
				// on the io scheduler.
				return Glide.with(UiUtils.getContext()).load(icon).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<File>() {
			@Override
			public void accept(File file) throws Exception {
				// The downloaded file is recorded under the icon url for later cache lookups.
				GifDrawableCache.getInstance().addFile(icon, file);
				pl.droidsonroids.gif.GifDrawable gifFromFile = new pl.droidsonroids.gif.GifDrawable(file);
				gifDrawable.setDrawable(gifFromFile);
				gifDrawable.invalidateSelf();
				if (textView != null) {
					CharSequence text = textView.getText();
					textView.setText(text);
				}
			}
		}, new io.reactivex.functions.Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				// Errors are only printed; the span keeps its empty ProxyDrawable.
				throwable.printStackTrace();
			}
		});

		// Returned before the download completes; the proxy is filled in later.
		SpannableString gifSpan = new SpannableString("a");
		GifImageSpan gifImageSpan = new GifImageSpan(gifDrawable);
		gifImageSpan.setWidth(width);
		gifImageSpan.setHeight(height);
		gifSpan.setSpan(gifImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return gifSpan;
	}

	/**
	 * 手动创建图片标签
	 * 
	 * @param resourceId
	 * @param height
	 * @return
	 */
	public static SpannableString getImageToSpannableString(int resourceId, int height) {
		try {
			// A missing resource throws, and the catch below turns that into an empty string.
			Drawable d = BaseApp.appContext.getResources().getDrawable(resourceId);
			if (height == 0) {
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			} else {
				int imageHeight = d.getIntrinsicHeight();
				int imageWidth = d.getIntrinsicWidth();

				// Example: an intrinsic size of 60x30 at height 15 gives scale 2 and bounds 30x15.
				float scale = ((float) imageHeight) / ((float) height);

				int newHeight = height;
				int newWidth = (int) (((float) imageWidth) / scale);

				d.setBounds(0, 0, newWidth, newHeight);
			}
			SpannableString span = new SpannableString(" ");
			DrawableSpan imageSpan = new DrawableSpan(d);
			span.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			return span;
		} catch (Exception e) {

		}
		return new SpannableString("");
	}

	/**
	 * 手动创建图片标签
	 * 
	 * @param icon
	 * @param height
	 *            图片高度,如果为0,按原图显示.
	 * @return
	 */
	public static SpannableString getImageToSpannableString(String icon, int height) {
		// With a null TextView, nothing is refreshed when the image finishes loading.
		return getImageToSpannableString(null, icon, height);
	}

	/**
	 * 手动创建图片标签
	 * 
	 * @param icon
	 * @param height
	 *            图片高度,如果为0,按原图显示.
	 * @return
	 */
	public static SpannableString getImageToSpannableString(String icon, int height, String placeholder,
			EmptyImageLoadCallback callback) {
		return getImageToSpannableString(null, icon, height, height, placeholder, callback);
	}

	/**
	 * 将对象转换成boolean
	 * 
	 * @param obj
	 */
	public static boolean getBooleanFlag(Object obj) {
		// String.valueOf turns null into "null"; the value matches only the two Constants values,
		// in any letter case.
		String flag = String.valueOf(obj);
		if (Constants.COMMON_TRUE.equalsIgnoreCase(flag) || Constants.COMMON_TRUE_NUM.equalsIgnoreCase(flag)) {
			return true;
		}
		return false;
	}

	/**
	 * String to int
	 * 
	 * @param value
	 *            string的数据,有异常返回默认int值
	 */
	public static int getInteger(String value, int defaultValue) {
		int b = defaultValue;
		try {
			// null, blank or non-numeric strings, and values outside the int range, all throw
			// NumberFormatException and give defaultValue.
			b = Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return b;
		}
		return b;
	}

	/**
	 * 根据手机的分辨率从 dp(像素) 的单位 转成为 px
	 */
	public static int dip2px(float dpValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		// Uses the system display density, not the app's own resources; adding 0.5 rounds positive
		// values, so 10 dp at density 2.75 gives 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2px(Context context, float pxValue) {
		// Truncates: 90 px at density 2 gives 90 * 2 / 3 = 60.
		return (int) (pxValue * context.getResources().getDisplayMetrics().density / 3.0F);
	}

	/**
	 * 处理png图片路径 转换为 9.png 格式
	 */
	public static String to9PngPath(String pathPng) {
		if (!TextUtils.isEmpty(pathPng)) {
			// Replaces every ".png" in the path, so "a.png" becomes "a.9.png".
			return pathPng.replace(".png", ".9.png");
		} else {
			return "";
		}
	}

	/**
	 * 0 means no click has been recorded yet; the value is shared by every caller in the process.
	 */
	private static long lastClickTime;

	/**
	 * 双击屏蔽
	 *
	 * @param customInterval
	 *            自定义间隔时间(ms),不传就是默认600ms
	 * @return
	 */
	public synchronized static boolean isFastDoubleClick(long... customInterval) {
		// elapsedRealtime does not change when the wall clock is changed, so the interval check
		// keeps working.
		long curClickTime = SystemClock.elapsedRealtime();
		// Only the first vararg is used; when none is given the interval is 600 ms.
		long interval = customInterval.length >= 1 ? customInterval[0] : 600L;
		if (lastClickTime != 0 && (curClickTime - lastClickTime) < interval) {
			if (lastClickTime == 0) {
				lastClickTime = curClickTime;
			} else {
				// The time is stored on blocked clicks too. With a 600 ms interval, taps at 1000,
				// 1400 and 1800 return false, true and true, because each tap is measured from the
				// one before it.
				lastClickTime = curClickTime;
			}
			return true;
		}
		if (lastClickTime == 0) {
			lastClickTime = curClickTime;
		} else {
			lastClickTime = curClickTime;
		}
		return false;
	}

	/**
	 * 判断Object对象是不是空的,唯一用意是解决即使传入List<T> array = new ArrayList<>(),Object空判断也总是false的问题.
	 * 
	 * @param obj
	 *            需要判断的哪个目标, 这里可以直接是List
	 * @return true 是空
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null)
			return true;

		// Only List is unwrapped; other collections, arrays and strings count as not empty unless
		// they are null.
		if (obj instanceof List) {
			return ((List) obj).isEmpty();
		}

		return false;
	}

	public static String getCharmLevelUrl(int charmLevel) {
		// A configured staticDomain is used over plain http; otherwise the fixed fallback host
		// over https. For example level 5 ends in "/mf/level/charm/ml5.png". The other level URL
		// builders below follow the same pattern.
		if (!TextUtils.isEmpty(AppConfig.getInstance().staticDomain)) {
			return "http://" + AppConfig.getInstance().staticDomain + "/mf/level/charm/ml" + charmLevel + ".png";
		} else {
			return "https://static.appcdn.example/mf/level/charm/ml" + charmLevel + ".png";
		}
	}

	public static String getWealthLevelUrl(int wealthLevel) {
		if (!TextUtils.isEmpty(AppConfig.getInstance().staticDomain)) {
			return "http://" + AppConfig.getInstance().staticDomain + "/mf/level/wealth/cf" + wealthLevel + ".png";
		} else {
			return "https://static.appcdn.example/mf/level/wealth/cf" + wealthLevel + ".png";
		}
	}

	public static String getModeratorLevelCardUrl(int moderatorLevel) {
		if (!TextUtils.isEmpty(AppConfig.getInstance().staticDomain)) {
			return "http://" + AppConfig.getInstance().staticDomain + "/mf/level/card/moderator/zbcard"
					+ moderatorLevel + ".png";
		} else {
			return "https://static.appcdn.example/mf/level/card/moderator/zbcard" + moderatorLevel + ".png";
		}
	}

	public static String getCharmLevelCardUrl(int charmLevel) {
		if (!TextUtils.isEmpty(AppConfig.getInstance().staticDomain)) {
			return "http://" + AppConfig.getInstance().staticDomain + "/mf/level/card/charm/mlcard" + charmLevel
					+ ".png";
		} else {
			return "https://static.appcdn.example/mf/level/card/charm/mlcard" + charmLevel + ".png";
		}
	}

	public static String getWealthLevelCardUrl(int wealthLevel) {
		if (!TextUtils.isEmpty(AppConfig.getInstance().staticDomain)) {
			return "http://" + AppConfig.getInstance().staticDomain + "/mf/level/card/wealth/cfcard" + wealthLevel
					+ ".png";
		} else {
			return "https://static.appcdn.example/mf/level/card/wealth/cfcard" + wealthLevel + ".png";
		}
	}

	public static MedalConfigSampleBean getModelUri(String id) {

		String fileUri = null;
		String gifName = null;
		float sizeRate = 1.0f;

		// The first medal whose id matches wins; with no match sizeRate stays 1.0.
		List<MedalConfigBean> medals = AppConfig.getInstance().medals;
		if (medals != null) {
			for (MedalConfigBean bean : medals) {
				String configId = bean.getId();
				if (id.equals(configId)) {
					fileUri = bean.getFileName();
					gifName = bean.getGifName();
					sizeRate = bean.getRate();
					break;
				}
			}
		}

		// gifName takes priority over fileName; when neither is set, for example for id "12", the
		// path becomes usermodel_base + "12_new.png". usermodel_base is joined with no separator.
		if (!TextUtils.isEmpty(gifName)) {
			fileUri = AppConfig.getInstance().usermodel_base + gifName;
		} else {
			if (TextUtils.isEmpty(fileUri)) {
				fileUri = AppConfig.getInstance().usermodel_base + id + "_new.png";
			} else {
				fileUri = AppConfig.getInstance().usermodel_base + fileUri;
			}
		}

		return new MedalConfigSampleBean(fileUri, sizeRate);
	}

	public static int dpToPx(float dp) {
		// Same rounding as dip2px.
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		int px = (int) (dp * scale + 0.5f);
		return px;
	}

	public static boolean isStrEmpty(String s) {
		// Strings made only of whitespace also count as empty.
		return s == null || s.trim().length() == 0;
	}

	public static String getLevelImageResourceUri(String symbol, String level) {
		String androidResUri = AppConfig.getInstance().mLevelConfigInfo.get(symbol + "" + level);
		if (!TextUtils.isEmpty(androidResUri)) {
			return androidResUri;
		}
		String packageName = BaseApp.appContext.getPackageName();

		return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/" + "drawable" + "/" + symbol + ""
				+ level;
	}

    public static SpannableString getImageToSpannableString(String icon) {
        return getImageToSpannableString(null, icon);
    }

    public static SpannableString getImageToSpannableString(TextView textView, String icon) {
        // A height of 0 makes the loader use the image's px2px-scaled intrinsic size.
        return getImageToSpannableString(textView, icon, 0);
    }

    /**
     * 安卓原生加载图片
     *
	 * @param icon
	 *            本地应用assets资源目录的路径;本地应用drawable目录下的路径;网络路径
     * @return
     */
    public static SpannableString getImageToSpannableString(String icon, int width, int height) {
        return getImageToSpannableString(null, icon, width, height);
    }

	public static boolean isSocialLive(String uid) {
		try {
			// null and non-numeric ids fail to parse and count as not social.
			long l = Long.parseLong(uid);
			return isSocialLive(l);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 根据麦序返回接受者
	 * 
	 * @param seatId
	 * @return
	 */
	public static String getReceiver(int seatId) {
		// Seat 0 gives the host string; any other seat number is formatted into the anchor string.
		return seatId == 0 ? UiUtils.getString(R.string.social_host)
				: UiUtils.getString(R.string.social_anchor, seatId);
	}

	/**
	 * ID 在 900000000 到 999999999 之间视为社交直播
	 * 
	 * @return
	 */
	public static boolean isSocialLive(long uid) {
		// Half-open range: 999999999 counts, 1000000000 does not.
		return uid >= 900000000L && uid < 1000000000L;
	}

	/**
	 * 主播等级.
	 * 
	 * @param level
	 *            等级
	 */
	public static String getModeratorLevelUrl(int level) {
		if (!TextUtils.isEmpty(AppConfig.getInstance().staticDomain)) {
			return ("http://" + AppConfig.getInstance().staticDomain + "/mf/level/moderator/zb" + String.valueOf(level) + ".png");
		} else {
			return ("https://static.appcdn.example/mf/level/moderator/zb" + String.valueOf(level) + ".png");
		}
	}

	/**
	 * 判断手机是否开启了定位服务
	 *
	 * @param context
	 * @return true已开启(GPS定位，网络定位) ;false 未开启
	 */
	public static final boolean isOPenLocation(Context context) {
		boolean isOpen;

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// 通过GPS定位
		boolean is_gps = false;
		// Without a LocationManager both provider flags stay false, so the result is false.
		if (locationManager != null) {
			is_gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}

		// 网络定位
		boolean is_network = false;
		// is_network is true when the network location provider is enabled.
		if (locationManager != null) {
			is_network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		isOpen = is_gps || is_network;

		return isOpen;
	}
}
