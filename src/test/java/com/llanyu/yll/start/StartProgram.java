package com.llanyu.yll.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.websocket.service.GPushController;
import com.gj.basemodule.websocket.service.GPushService;
import com.gj.rong.utils.AlbumPickTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.llanyu.server.LoginArea;
import com.llanyu.server.Store;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.bridge.BridgeService;
import com.zenlemex.login.http.LoginRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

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
@Config(application = StartProgram.PhoneApp.class, qualifiers = StartProgram.PHONE)
public class StartProgram {
    /** A common phone's screen (360×640 dp at 480 dpi, 1080×1920 pixels), in the Chinese locale of the app's users. */
    public static final String PHONE = "zh-rCN-w360dp-h640dp-port-xxhdpi";

    /**
     * The manifest's ChatApp as on a phone: Robolectric ends a run with onTerminate, which a phone never
     * calls, and ChatApp's ends the process (System.exit), so here it is left out.
     */
    public static class PhoneApp extends com.zenlemex.chatapp.ChatApp {
        @Override
        public void onTerminate() {
        }
    }

    private final List<Screen> stack = new ArrayList<>();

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
        // Frames come with the clock, as on a phone: unpaused, each frame an animation asks for moved the clock on
        // by itself, so a running animation let seconds pass within one step.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        bindPushService(app);
        // AndPermission asks for permissions through its bridge service (declared in the library's manifest).
        Intent bridge = new Intent(AndPermission.bridgeAction(app, null)).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bridge, new ComponentName(app, BridgeService.class),
                Robolectric.setupService(BridgeService.class).onBind(bridge));
        Gallery.fill();
        String steps = System.getProperty("steps", "wait:5");
        boolean started = false;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            // the data given ahead of the other steps is there before the program starts
            if (!started && !step.matches("(user|as|config):.*")) {
                launch(launcherIntent(app));
                run(Duration.ofSeconds(1));
                started = true;
            }
            System.out.println("step: " + step);
            if (step.startsWith("wait:")) {
                run(Duration.ofMillis((long) (Double.parseDouble(step.substring(5)) * 1000)));
            } else if (step.startsWith("tap:")) {
                Runnable tap = findTap(top(), step.substring(4));
                if (tap == null) throw new AssertionError("nothing on screen to tap: " + step);
                tap.run();
                run(Duration.ofSeconds(1));
            } else if (step.startsWith("type:")) {
                String[] target = step.substring(5).split("=", 2);
                View view = find(top(), target[0]);
                if (!(view instanceof TextView)) throw new AssertionError("no field: " + step);
                ((TextView) view).setText(target.length > 1 ? target[1] : "");
                run(Duration.ofMillis(300));
            } else if (step.startsWith("signin:")) {
                String[] signIn = step.substring(7).split(",");
                signInAndStartAgain(app, signIn[0], signIn.length > 1 && signIn[1].equals("new"));
            } else if (step.startsWith("user:")) {
                makeUser(step.substring(5).split(","));
            } else if (step.startsWith("as:")) {
                String[] request = step.substring(3).split(":", 2);
                System.out.println("  answer: " + requestAs(request[0], request[1]));
                if (started) run(Duration.ofMillis(500));
            } else if (step.startsWith("config:")) {
                String[] entry = step.substring(7).split("=", 2);
                server.store().config().put(entry[0], json(entry[1]));
            } else if (step.startsWith("notification:")) {
                tapNotification(step.substring(13));
                run(Duration.ofSeconds(1));
            } else if (step.startsWith("js:")) {
                callBridge(step.substring(3));
                run(Duration.ofSeconds(1));
            } else if (step.equals("back")) {
                back();
                run(Duration.ofSeconds(1));
            } else if (step.equals("print")) {
                print();
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
        }
        if (!started) {
            launch(launcherIntent(app));
            run(Duration.ofSeconds(1));
        }
        report();
    }

    /** As the phone does, binding the app's push service gives its binder. */
    private void bindPushService(Application app) {
        GPushService push = Robolectric.setupService(GPushService.class);
        services.put(GPushService.class.getName(), push);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GPushService.class),
                push.onBind(new Intent(app, GPushService.class)));
    }

    /**
     * A user who signed up earlier (complete profile) signs in on the stand-in server with the requests of
     * the phone login screen; the program then ends as a phone ends its process (what it left pending on the
     * main thread is dropped) and is started again from the launcher, keeping its data.
     * {@code signin:PHONE,new}: a new number, whose account the sign-in makes (no profile); the info steps open,
     * as the login screen (whose certificate check ends the program) opens them for a new user.
     */
    private void signInAndStartAgain(Application app, String phone, boolean newUser) throws Exception {
        if (!newUser && LoginArea.account(server.store(), phone) == null) makeUser(new String[]{phone});
        StandInSignIn.signIn(server, phone);
        boolean[] loaded = {false};
        LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[0] = true);
        StandInApp.runUntil(() -> loaded[0]);
        AppLocalConfig.getInstance().setLoggedIn(true);
        Activity top = stack.isEmpty() ? null : top();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.remove(i);
            if (screen.controller.get() == top) screen.controller.pause();
            if (!screen.stopped) screen.controller.stop();
            screen.controller.destroy();
        }
        // The process's end ends its services and closes the push socket they opened (its controller is a singleton,
        // which would carry the earlier account's socket into the new run).
        for (android.app.Service service : services.values()) service.onDestroy();
        services.clear();
        GPushController.getInstance().disconnect();
        StandInApp.runUntil(() -> !GPushController.getInstance().isConnected());
        dropPendingWork(app);
        ShadowProcess.clearKilledProcesses();
        bindPushService(app);
        launch(!newUser ? launcherIntent(app) : new Intent(app, com.gj.basemodule.common.AppConfig.getInstance().mergeUserInfoPage
                ? com.zenlemex.login.activitys.InitUserInfoActivity683.class : com.zenlemex.login.activitys.InitUserInfoActivityNew.class));
        run(Duration.ofSeconds(1));
    }

    /** Drops what the ended run left for later: the app's posts on the main thread, activities it started, its toast. */
    private static void dropPendingWork(Application app) throws Exception {
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        MessageQueue queue = Looper.getMainLooper().getQueue();
        List<Message> own = new ArrayList<>();
        synchronized (queue) {
            for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                if (isAppCode(m.getCallback()) || isAppCode(m.getTarget())) own.add(m);
            }
        }
        for (Message m : own) {
            if (m.getCallback() != null) m.getTarget().removeCallbacks(m.getCallback());
            else m.getTarget().removeMessages(m.what);
        }
        while (shadowOf(app).getNextStartedActivity() != null) ;
        ShadowToast.reset();
    }

    private static boolean isAppCode(Object o) {
        if (o == null) return false;
        String name = o.getClass().getName();
        return !(name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("com.android.")
                || name.startsWith("org.robolectric.") || name.startsWith("java."));
    }

    /**
     * An account with a complete profile: PHONE[,SEX[,NICK]], then key=value profile fields. Its
     * defaults are those of a user who went through the new-user steps.
     */
    private static void makeUser(String[] fields) throws IOException {
        Store.Account account = LoginArea.account(server.store(), fields[0]);
        if (account == null) account = LoginArea.createAccount(server.store(), fields[0], null);
        account.profile.put("sex", fields.length > 1 ? Integer.parseInt(fields[1]) : 1);
        account.profile.put("nickname", fields.length > 2 ? fields[2] : "用户" + fields[0].substring(fields[0].length() - 4));
        account.profile.put("headPic", server.store().upload("/upload/head/" + account.uid + ".jpg",
                Files.readAllBytes(Gallery.pictures.get((int) (account.uid % Gallery.pictures.size())).toPath())));
        account.profile.put("birthday", "2000-01-01");
        account.profile.put("age", java.time.Year.now().getValue() - 2000);
        account.profile.put("updateInfo", true);
        for (int i = 3; i < fields.length; i++) {
            String[] kv = fields[i].split("=", 2);
            account.profile.put(kv[0], plain(json(kv.length > 1 ? kv[1] : "")));
        }
        // a given age without a birthday: born on the first of January that age ago
        if (!String.join(",", fields).contains(",birthday=") && account.profile.get("age") instanceof Integer) {
            account.profile.put("birthday", (java.time.Year.now().getValue() - (Integer) account.profile.get("age")) + "-01-01");
        }
        System.out.println("  user " + fields[0] + ": uid " + account.uid);
    }

    /** A request to the stand-in server as another signed-in account (form fields from the query); its answer. */
    private static String requestAs(String phone, String pathAndQuery) throws Exception {
        Store.Account account = LoginArea.account(server.store(), phone);
        if (account == null) throw new AssertionError("no account " + phone + ": make it with user:" + phone);
        String[] parts = pathAndQuery.split("\\?", 2);
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + server.domain() + parts[0]).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Cookie", "PHPSESSID=" + server.store().sessionFor(account));
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write((parts.length > 1 ? parts[1] : "").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A value as given: a JSON number, boolean, array or object where it reads as one, else the text. */
    private static JsonElement json(String value) {
        try {
            JsonElement element = JsonParser.parseString(value);
            if (!element.isJsonNull()) return element;
        } catch (JsonParseException notJson) {
        }
        return new JsonPrimitive(value);
    }

    private static Object plain(JsonElement value) {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) return value.getAsBoolean();
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            Number n = value.getAsNumber();
            if (n.doubleValue() != n.longValue()) return n.doubleValue();
            return n.longValue() == (int) n.longValue() ? (Object) (int) n.longValue() : n.longValue();
        }
        return value.isJsonPrimitive() ? value.getAsString() : value;
    }

    static Intent launcherIntent(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("the manifest marks no MAIN/LAUNCHER activity");
        return main.setClassName(app, found.get(0).activityInfo.name);
    }

    /** An activity on screen: its controller, the intent that started it, and whether a screen covers it. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity caller;
        boolean stopped;
        /** The intent a SINGLE_TOP start hands it (onNewIntent) when it comes back. */
        Intent newIntent;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
        }
    }

    @SuppressWarnings("unchecked")
    void launch(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An implicit intent opens the app's own activity that answers it; another app isn't on this phone.
            ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (found == null) {
                // the system's permission dialog is answered by allowPermissions
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) System.out.println("no app on this phone opens " + intent);
                return;
            }
            component = new ComponentName(found.activityInfo.packageName, found.activityInfo.name);
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        // The flags the app starts it with, as the phone's task follows them (the manifest gives no launchMode):
        // NEW_TASK with CLEAR_TASK finishes the screens before it; CLEAR_TOP those above an instance of it, which,
        // with SINGLE_TOP, is handed the intent (onNewIntent) instead of a new one; SINGLE_TOP alone, on the top.
        int flags = intent.getFlags(), clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0, singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int existing = -1;
        for (int i = stack.size() - 1; i >= 0 && existing < 0 && (clearTop || singleTop && i == stack.size() - 1); i--) {
            if (stack.get(i).controller.get().getClass() == cls && !stack.get(i).controller.get().isFinishing()) existing = i;
        }
        if ((flags & clearTask) == clearTask) {
            for (Screen screen : stack) finishedBySystem(screen.controller.get());
        } else if (existing >= 0) {
            for (int i = existing + 1; i < stack.size(); i++) finishedBySystem(stack.get(i).controller.get());
            if (singleTop) {
                System.out.println("to " + cls.getName() + " (onNewIntent)");
                Screen reused = stack.get(existing);
                if (existing < stack.size() - 1) {
                    reused.newIntent = intent; // when the screens above have gone
                } else {
                    reused.controller.pause().newIntent(intent).resume();
                }
                return;
            }
            finishedBySystem(stack.get(existing).controller.get());
        }
        System.out.println("starting " + cls.getName());
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.controller.pause();
        // the screen that started it: the topmost one not leaving
        Activity caller = null;
        for (int i = stack.size() - 1; i >= 0 && caller == null; i--) {
            if (!stack.get(i).controller.get().isFinishing()) caller = stack.get(i).controller.get();
        }
        Screen screen = new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, caller);
        stack.add(screen);
        // A translucent or floating screen leaves the one below it visible (paused, not stopped).
        TypedArray theme = screen.controller.get().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        if (below != null && !theme.getBoolean(0, false) && !theme.getBoolean(1, false)) {
            below.controller.stop();
            below.stopped = true;
        }
        theme.recycle();
    }

    /** The system finishes the activity (as for the flags above): it is told as it goes, through isFinishing. */
    private static void finishedBySystem(Activity activity) {
        org.robolectric.util.ReflectionHelpers.setField(Activity.class, activity, "mFinished", true);
    }

    /**
     * Runs the main looper for the given time as real time passes (answers from other threads come in),
     * bringing each started activity on screen, answering permission requests as a user tapping Allow, and
     * handing an activity's result back to the screen below it. A screen or dialog that opened by the end is laid
     * out and drawn before the next step, as a phone does within a frame of its opening: frames follow (a few at most).
     */
    void run(Duration time) throws Exception {
        long begin = System.nanoTime(), slices = (time.toMillis() + 99) / 100 * 100;
        long vsync = org.robolectric.shadows.ShadowChoreographer.getFrameDelay().toMillis();
        for (long passed = 0, slice = 100; passed < slices || !laidOut() && passed < slices + 5 * vsync; passed += slice) {
            slice = passed < slices ? 100 : vsync;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
            long ahead = passed + slice - (System.nanoTime() - begin) / 1_000_000;
            if (ahead > 0) Thread.sleep(ahead);
            shadowOf(Looper.getMainLooper()).idle();
            Application app = RuntimeEnvironment.getApplication();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) launch(next);
            while ((next = shadowOf(app).getNextStartedService()) != null) startService(next);
            for (Screen screen : new ArrayList<>(stack)) allowPermissions(screen.controller.get());
            Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            List<Screen> finished = new ArrayList<>();
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen done = stack.get(i);
                if (!done.controller.get().isFinishing()) continue;
                stack.remove(i);
                if (done == top) done.controller.pause();
                finished.add(done);
            }
            // As on a phone, the screen below comes back (with a result, or the intent a SINGLE_TOP start handed it)
            // before the finished ones stop, so the app never counts itself in the background meanwhile.
            if (!finished.isEmpty() && !stack.isEmpty()) {
                Screen uncovered = stack.get(stack.size() - 1);
                boolean comesBack = uncovered != top;
                if (comesBack && uncovered.stopped) uncovered.controller.restart();
                uncovered.stopped &= !comesBack;
                for (Screen done : finished) handBackResult(done);
                if (uncovered.newIntent != null) uncovered.controller.newIntent(uncovered.newIntent);
                uncovered.newIntent = null;
                if (comesBack) uncovered.controller.resume();
            }
            for (Screen done : finished) {
                if (!done.stopped) done.controller.stop();
                done.controller.destroy();
            }
            // The login screen's signing-certificate check kills the process, which ends the program on a phone.
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                while (!stack.isEmpty()) stack.remove(stack.size() - 1).controller.destroy();
            }
            if (stack.isEmpty()) break;
            drawFrame(top());
        }
    }

    /** Whether each window on screen has been laid out since it opened or last asked for a layout. */
    private boolean laidOut() throws Exception {
        if (stack.isEmpty()) return true;
        for (View window : windows()) if (window.isLayoutRequested()) return false;
        return true;
    }

    private static Bitmap frame;

    /**
     * A phone draws its windows on each frame, and drawing advances what runs there (a pager's or a scroller's
     * computeScroll, a view that animates in onDraw): each window on screen is drawn, into a throwaway bitmap.
     */
    private static void drawFrame(Activity top) throws Exception {
        for (View window : windows(top)) {
            if (window.getWidth() == 0 || window.getHeight() == 0) continue;
            if (frame == null || frame.getWidth() < window.getWidth() || frame.getHeight() < window.getHeight()) {
                frame = Bitmap.createBitmap(Math.max(window.getWidth(), 1080), Math.max(window.getHeight(), 1920), Bitmap.Config.ARGB_8888);
            }
            window.draw(new Canvas(frame));
        }
    }

    private final Map<String, android.app.Service> services = new java.util.HashMap<>();

    /** A service the app starts (the call service among them) runs as on a phone: made once, then given each start. */
    private void startService(Intent intent) throws Exception {
        if (intent.getComponent() == null) return;
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create().get());
        }
        services.get(name).onStartCommand(intent, 0, services.size());
    }

    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new IdentityHashMap<>();

    /** A runtime permission request answered as a user tapping Allow. */
    private void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answered.get(activity) == request) return;
        answered.put(activity, request);
        System.out.println("allowed: " + String.join(", ", request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** The result of a finished activity, to the screen that started it for a result (a request code of 0 or more). */
    private void handBackResult(Screen done) throws Exception {
        if (done.caller == null || stack.stream().noneMatch(screen -> screen.controller.get() == done.caller)) return;
        Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        Method lookUp = ShadowInstrumentation.class.getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
        lookUp.setAccessible(true);
        Object request;
        try {
            request = lookUp.invoke(instrumentation, done.intent);
        } catch (InvocationTargetException notForResult) {
            return;
        }
        Field target = request.getClass().getDeclaredField("target"), code = request.getClass().getDeclaredField("requestCode");
        target.setAccessible(true);
        code.setAccessible(true);
        if (code.getInt(request) < 0) return;
        ShadowActivity finished = shadowOf(done.controller.get());
        System.out.println("result " + finished.getResultCode() + " to " + done.caller.getClass().getSimpleName());
        shadowOf(done.caller).internalCallDispatchActivityResult((String) target.get(request), code.getInt(request),
                finished.getResultCode(), finished.getResultIntent());
    }

    Activity top() {
        if (stack.isEmpty()) throw new AssertionError("no activity on screen");
        return stack.get(stack.size() - 1).controller.get();
    }

    private List<View> windows() throws Exception {
        return windows(top());
    }

    /** The windows on screen, topmost first: the top activity's dialogs, popups and sheets, then the activity itself. */
    @SuppressWarnings("unchecked")
    private static List<View> windows(Activity top) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>((List<View>) views.get(global));
        List<View> windows = new ArrayList<>();
        View activityRoot = top.getWindow().getDecorView();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root != activityRoot && root.isShown() && owner(root.getContext()) == top) windows.add(root);
        }
        windows.add(activityRoot);
        return windows;
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Finds the view in the windows a tap reaches (from the topmost down to the first modal one: a dialog takes all
     * taps) that a person can touch: one in view, else one that scrolling its container brings into view (see reach).
     */
    private static View find(Activity top, String what) throws Exception {
        for (View root : windows(top)) {
            int flags = root.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) root.getLayoutParams()).flags : 0;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
            List<View> found = new ArrayList<>();
            if (what.startsWith("@id/")) {
                int id = top.getResources().getIdentifier(what.substring(4), "id", top.getPackageName());
                if (id != 0) findShown(root, id, found);
            } else {
                findText(root, what, found);
            }
            for (View view : found) if (view.getGlobalVisibleRect(new Rect())) return view;
            for (View view : found) if (reach(view) != null) return view;
            if ((flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) break;
        }
        return null;
    }

    /**
     * What a person can touch of the shown view: its area inside the window, not zero-sized, not clipped away by
     * its parents (in the window's coordinates). Where it lies in a scrolling container (a scroll view, list, or
     * the content under a collapsing bar) outside the part in view, the container is first scrolled to it, as a
     * person scrolls, and the frame laid out. Null where nothing of it can be touched.
     */
    public static Rect reach(View view) {
        Rect seen = new Rect();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) return null;
        if (view.getGlobalVisibleRect(seen)) return seen;
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view.getGlobalVisibleRect(seen) ? seen : null;
    }

    /**
     * What tapping the view that shows the text (or has the id) on the screen does: a click on it or on its clickable
     * parent, or, within a list or grid, a click on the item that holds it. Null where a person can touch no such view.
     */
    public static Runnable findTap(Activity top, String what) throws Exception {
        View view = find(top, what);
        if (view == null && !what.startsWith("@id/")) return findLink(top, what);
        if (view == null) return null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                View clickable = v;
                // a disabled control takes the touch and does nothing, as on a phone
                return clickable.isEnabled() ? clickable::performClick : () -> { };
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                View item = v;
                return () -> list.performItemClick(item, position, list.getItemIdAtPosition(position));
            }
        }
        // nothing clickable encloses it: a touch at its middle goes to whatever the window has there
        return () -> touch(view);
    }

    private static void touch(View view) {
        Rect seen = reach(view);
        if (seen == null) return;
        float x = seen.exactCenterX(), y = seen.exactCenterY();
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The shown views with the id (a hidden one can't be tapped). */
    private static void findShown(View view, int id, List<View> found) {
        if (!view.isShown()) return;
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) findShown(group.getChildAt(i), id, found);
        }
    }

    /** Taps the notification whose title or text is TEXT, as in the phone's notification shade: its intent is sent. */
    private static void tapNotification(String text) throws Exception {
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification shown : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))
                    || text.equals(String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))) {
                shown.contentIntent.send();
                return;
            }
        }
        throw new AssertionError("no notification shows " + text);
    }

    /** A link (a clickable span) whose text is the text, within a text on screen. */
    private static Runnable findLink(Activity top, String text) throws Exception {
        for (View root : windows(top)) {
            ArrayList<View> texts = new ArrayList<>();
            root.findViewsWithText(texts, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : texts) {
                if (!view.isShown() || !(view instanceof TextView) || !(((TextView) view).getText() instanceof Spanned)) continue;
                if (reach(view) == null) continue;
                Spanned spanned = (Spanned) ((TextView) view).getText();
                for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    if (spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString().contains(text)) {
                        return () -> link.onClick(view);
                    }
                }
            }
        }
        return null;
    }

    private static void findText(View view, String text, List<View> found) {
        if (!view.isShown()) return;
        if (view instanceof TextView && text.contentEquals(shownText((TextView) view))) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) findText(group.getChildAt(i), text, found);
        }
    }

    /**
     * js:NAME(ARGS): a page's script calls NAME on the bridge object "android" that the shown page's
     * WebView registered, on a thread of its own as WebView's calls come; each argument (quoted, text)
     * converted to the method's parameter type as WebView converts it.
     */
    private void callBridge(String call) throws Exception {
        java.util.regex.Matcher parts = java.util.regex.Pattern.compile("(\\w+)\\((.*)\\)").matcher(call);
        android.webkit.WebView page = null;
        for (View root : windows()) if (page == null) page = findPage(root);
        Object bridge = page == null ? null : shadowOf(page).getJavascriptInterface("android");
        if (!parts.matches() || bridge == null) throw new AssertionError("no page with a bridge for: js:" + call);
        for (Method method : bridge.getClass().getMethods()) {
            int count = method.getParameterCount();
            String[] args = count == 0 ? new String[0] : parts.group(2).split(",", count);
            if (!method.getName().equals(parts.group(1)) || args.length != count
                    || !method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) continue;
            Object[] values = new Object[count];
            for (int i = 0; i < count; i++) {
                String arg = args[i].trim().replaceAll("^(['\"])(.*)\\1$", "$2");
                Class<?> type = method.getParameterTypes()[i];
                values[i] = type == int.class ? Integer.parseInt(arg) : type == boolean.class ? Boolean.parseBoolean(arg) : arg;
            }
            Object[] answer = new Object[1];
            Thread script = new Thread(() -> {
                try {
                    answer[0] = method.invoke(bridge, values);
                } catch (ReflectiveOperationException e) {
                    answer[0] = e.getCause();
                }
            });
            script.start();
            script.join();
            if (answer[0] != null) System.out.println("  answer: " + answer[0]);
            return;
        }
        throw new AssertionError("the page's bridge has no call " + call);
    }

    private static android.webkit.WebView findPage(View view) {
        if (!view.isShown()) return null;
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = findPage(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Back goes to the topmost window: a dialog, popup or sheet is closed, else the activity is told. */
    private void back() throws Exception {
        View window = windows().get(0);
        if (window == top().getWindow().getDecorView()) {
            top().onBackPressed();
            return;
        }
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Prints the activity on screen with its visible texts, those of each dialog above it, and the last toast. */
    private void print() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("on screen: nothing (the program ended)");
            return;
        }
        System.out.println("on screen: " + top().getClass().getName());
        List<View> windows = windows();
        printTexts(windows.get(windows.size() - 1));
        for (int i = windows.size() - 2; i >= 0; i--) {
            System.out.println("  above it (a dialog, popup or sheet):");
            printTexts(windows.get(i));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            String text = ShadowToast.getTextOfLatestToast();
            if (text == null && toast.getView() != null) {
                System.out.println("  last toast:");
                printTexts(toast.getView(), true);
            } else {
                System.out.println("  last toast: " + text);
            }
        }
    }

    private void report() throws Exception {
        print();
        if (stack.isEmpty()) return;
        View root = top().getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            // Robolectric leaves each window at the top left; the phone's window manager places it by its gravity
            // within the screen (a bottom sheet dialog at the bottom, a plain dialog in the middle, a popup at its x/y),
            // and keeps it on the screen unless it asks for no limits.
            if (window != root && window.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
                android.graphics.Rect placed = new android.graphics.Rect();
                android.view.Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new android.graphics.Rect(0, 0, w, h), lp.x, lp.y, placed);
                boolean limited = (lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0;
                at[0] = limited ? Math.max(0, Math.min(placed.left, w - window.getWidth())) : placed.left;
                at[1] = limited ? Math.max(0, Math.min(placed.top, h - window.getHeight())) : placed.top;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            canvas.clipRect(0, 0, window.getWidth(), window.getHeight()); // a window shows only its own surface
            window.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** The text a text view shows: its text, or where it has none, its hint. */
    private static CharSequence shownText(TextView view) {
        return view.getText().length() == 0 && view.getHint() != null ? view.getHint() : view.getText();
    }

    private static void printTexts(View view) {
        printTexts(view, false);
    }

    private static void printTexts(View view, boolean detached) {
        if (detached ? view.getVisibility() != View.VISIBLE : !view.isShown()) return;
        // a text outside the part in view (a pager's other pages, a row scrolled away) is not seen
        if (view instanceof TextView && (detached || view.getGlobalVisibleRect(new Rect()))) {
            CharSequence text = shownText((TextView) view);
            if (text != null && text.length() > 0) System.out.println("  text: " + text);
        }
        if (view instanceof android.webkit.WebView) System.out.println("  page: " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), detached);
        }
    }

    /**
     * The phone's gallery: a few plain-colour pictures made at the start, listed by the media store (a
     * provider on its authority) as a phone's store lists them: a table of images (and one of videos)
     * asked in SQL with the columns, selection, grouping and order given, a row by its address's id; as on
     * Android 10 and later, a selection that is no whole expression (one that slips in a GROUP BY) is refused.
     */
    public static class Gallery extends AlbumPickTest.OnePictureStore {
        private static final List<File> pictures = new ArrayList<>();
        private static SQLiteDatabase media;

        public static void fill() throws Exception {
            File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            camera.mkdirs();
            int[] colours = {Color.rgb(220, 60, 60), Color.rgb(60, 160, 80), Color.rgb(60, 90, 200)};
            pictures.clear();
            media = SQLiteDatabase.create(null);
            String columns = "(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER, mime_type TEXT, width INTEGER,"
                    + " height INTEGER, date_added INTEGER, date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                    + " latitude REAL, longitude REAL, orientation INTEGER, duration INTEGER)";
            media.execSQL("CREATE TABLE images " + columns);
            media.execSQL("CREATE TABLE video " + columns);
            for (int i = 0; i < colours.length; i++) {
                Bitmap bitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(colours[i]);
                File file = new File(camera, "IMG_000" + (i + 1) + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                pictures.add(file);
                ContentValues row = new ContentValues();
                row.put(MediaStore.MediaColumns.DATA, file.getPath());
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                row.put(MediaStore.MediaColumns.SIZE, file.length());
                row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                row.put(MediaStore.MediaColumns.WIDTH, 640);
                row.put(MediaStore.MediaColumns.HEIGHT, 640);
                row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
                row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
                row.put(MediaStore.Images.ImageColumns.BUCKET_ID, camera.getPath().toLowerCase().hashCode());
                row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, camera.getName());
                media.insert("images", null, row);
            }
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> path = uri.getPathSegments();
            String table = path.contains("images") ? "images" : path.contains("video") ? "video" : null;
            if (table == null) return null;
            SQLiteQueryBuilder query = new SQLiteQueryBuilder();
            query.setTables(table);
            query.setStrict(true);
            if (uri.getLastPathSegment().matches("\\d+")) {
                selection = DatabaseUtils.concatenateWhere(selection, MediaStore.MediaColumns._ID + " = ?");
                args = DatabaseUtils.appendSelectionArgs(args, new String[]{uri.getLastPathSegment()});
            }
            return query.query(media, projection, selection, args, null, null, order);
        }
    }
}
