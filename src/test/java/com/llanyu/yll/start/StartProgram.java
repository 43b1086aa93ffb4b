package com.llanyu.yll.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.websocket.service.GPushService;
import com.llanyu.server.LoginArea;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.login.http.LoginRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as a phone would: Robolectric creates the manifest's Application and launches the
 * activity that the manifest marks MAIN/LAUNCHER; the main looper runs as on a device, and each activity
 * that the app starts is brought on screen in turn. Steps (-Dsteps, separated by ';'):
 * {@code wait:SECONDS}, {@code tap:TEXT} or {@code tap:@id/NAME}, {@code type:@id/NAME=TEXT}, {@code back},
 * {@code signin:PHONE} (signs in with the app's own login requests and starts the program again).
 * After the steps it prints the activity on screen with its visible texts and writes target/start.png.
 * Run: {@code mvn -B test -Dtest=StartProgram -Dsteps="wait:5"}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartProgram.PhoneApp.class)
public class StartProgram {
    /**
     * The manifest's ChatApp as on a phone: Robolectric ends a run with onTerminate, which a phone never
     * calls, and ChatApp's ends the process (System.exit), so here it is left out.
     */
    public static class PhoneApp extends com.zenlemex.chatapp.ChatApp {
        @Override
        public void onTerminate() {
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /**
     * The app's own server can't be had: the stand-in server answers on 127.0.0.1, and the app
     * reaches it through its domain setting. Started before the Application is created.
     */
    private static com.llanyu.server.StandInServer server;

    @org.junit.BeforeClass
    public static void startServer() throws Exception {
        server = com.llanyu.server.StandInServer.start(0).useAsAppDomain();
        System.out.println("stand-in server: http://" + server.domain());
    }

    @org.junit.AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the phone does, binding the app's push service gives its binder.
        GPushService push = Robolectric.setupService(GPushService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GPushService.class),
                push.onBind(new Intent(app, GPushService.class)));
        launch(launcherIntent(app));
        run(Duration.ofSeconds(1));
        String steps = System.getProperty("steps", "wait:5");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("step: " + step);
            if (step.startsWith("wait:")) {
                run(Duration.ofMillis((long) (Double.parseDouble(step.substring(5)) * 1000)));
            } else if (step.startsWith("tap:")) {
                View view = find(step.substring(4));
                if (view == null) throw new AssertionError("nothing on screen to tap: " + step);
                view.performClick();
                run(Duration.ofSeconds(1));
            } else if (step.startsWith("type:")) {
                String[] target = step.substring(5).split("=", 2);
                View view = find(target[0]);
                if (!(view instanceof TextView)) throw new AssertionError("no field: " + step);
                ((TextView) view).setText(target.length > 1 ? target[1] : "");
                run(Duration.ofMillis(300));
            } else if (step.startsWith("signin:")) {
                String[] signIn = step.substring(7).split(",");
                signInAndStartAgain(app, signIn[0], signIn.length > 1 && signIn[1].equals("new"));
            } else if (step.equals("back")) {
                top().onBackPressed();
                run(Duration.ofSeconds(1));
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
        }
        report();
    }

    /**
     * A user who signed up earlier (complete profile) signs in on the stand-in server with the requests of
     * the phone login screen; the program then ends and is started again from the launcher, keeping its data.
     * {@code signin:PHONE,new}: a new account (no profile); the info steps open, as the login screen
     * (whose certificate check ends the program) opens them for a new user.
     */
    private void signInAndStartAgain(Application app, String phone, boolean newUser) throws Exception {
        LoginArea.createAccount(server.store(), phone, null).profile.put("updateInfo", !newUser);
        StandInSignIn.signIn(server, phone);
        boolean[] loaded = {false};
        LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[0] = true);
        StandInApp.runUntil(() -> loaded[0]);
        AppLocalConfig.getInstance().setLoggedIn(true);
        while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
        ShadowProcess.clearKilledProcesses();
        launch(!newUser ? launcherIntent(app) : new Intent(app, com.gj.basemodule.common.AppConfig.getInstance().mergeUserInfoPage
                ? com.zenlemex.login.activitys.InitUserInfoActivity683.class : com.zenlemex.login.activitys.InitUserInfoActivityNew.class));
        run(Duration.ofSeconds(1));
    }

    static Intent launcherIntent(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("the manifest marks no MAIN/LAUNCHER activity");
        return main.setClassName(app, found.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("starting " + cls.getName());
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the main looper for the given time, bringing each started activity on screen. */
    private void run(Duration time) throws ClassNotFoundException {
        for (long passed = 0; passed < time.toMillis(); passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Application app = RuntimeEnvironment.getApplication();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
                launch(next);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).destroy();
                    if (i == stack.size() && i > 0) stack.get(i - 1).restart().resume();
                }
            }
            // The login screen's signing-certificate check kills the process, which ends the program on a phone.
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                while (!stack.isEmpty()) stack.remove(stack.size() - 1).destroy();
            }
            if (stack.isEmpty()) break;
        }
    }

    private Activity top() {
        if (stack.isEmpty()) throw new AssertionError("no activity on screen");
        return stack.get(stack.size() - 1).get();
    }

    private View find(String what) {
        View root = top().getWindow().getDecorView();
        if (what.startsWith("@id/")) {
            int id = top().getResources().getIdentifier(what.substring(4), "id", top().getPackageName());
            return id == 0 ? null : root.findViewById(id);
        }
        return findText(root, what);
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void report() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("on screen: nothing (the program ended)");
            return;
        }
        Activity activity = top();
        System.out.println("on screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) text = ((EditText) view).getHint();
            if (text != null && text.length() > 0) System.out.println("  text: " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
