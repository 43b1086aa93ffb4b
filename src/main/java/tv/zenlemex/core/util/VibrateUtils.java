/*
 * Wraps the system Vibrator obtained from an Activity for one-shot, patterned and cancelled
 * vibration.
 */
package tv.zenlemex.core.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibrateUtils {
	public static void vibrate(Activity activity,long milliseconds ){
		Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
	
	public static void vibratePattern(Activity activity ,long[] pattern,boolean isRepeat){
		Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		// Patterns alternate wait and vibrate durations, starting with a wait. Repeat index 1
		// loops from pattern[1], skipping the initial wait, until cancelVibrate is called, while
		// -1 plays the pattern once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}
	
	public static void cancelVibrate(Activity activity ){
		Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		vib.cancel();
	}
	
}
