/*
 * Stand-in for the cocos2d-x engine's host side and the game's JavaScript: runs AppActivity under Robolectric (run it
 * through JUnitCore, see README), starts the stand-in ad server (unless -Dadserver=off), then reads the game's bridge
 * calls typed on standard input, one a line ("doAds init,APPID", "goAlipayPay ORDER", ...): each calls AppActivity's
 * static method of that name and runs the main looper until the work it started is done; what the app hands back to the
 * game is printed by Cocos2dxJavascriptJavaBridge as "[JS] ...". It also does the host's part: activities the app starts
 * are created and brought up, services started, videos play on Robolectric's media player (a VideoView on its shadow's
 * duration) as the clock advances.
 * Words: "screen" prints the top screen's views (clickable or touch-handling ones numbered), "tap N" clicks the Nth, "back" presses back,
 * "wait S" advances the clock S seconds, "server off|on" stops or restarts the stand-in ad server. The app's data
 * (preferences, files, databases) is kept in target/console-data from one run to the next.
 */
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class GameConsole {

    private static final File SAVED = new File("target/console-data");

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<View> clickable = new ArrayList<>();
    private Application app;
    private AdServer server;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowLog.stream = System.out;
        copy(SAVED, app.getDataDir());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        if (!"off".equals(System.getProperty("adserver"))) {
            server = new AdServer().start();
        }
        stack.add(Robolectric.buildActivity(AppActivity.class).setup());
        System.out.println("[host] AppActivity started");
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("[host] " + line + " failed: " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        SAVED.mkdirs();
        copy(app.getDataDir(), SAVED);
        if (server != null) server.stop();
    }

    private void command(String line) throws Exception {
        int space = line.indexOf(' ');
        String word = space < 0 ? line : line.substring(0, space);
        String arg = space < 0 ? "" : line.substring(space + 1).trim();
        switch (word) {
            case "screen":
                screen();
                return;
            case "tap":
                tap(clickable.get(Integer.parseInt(arg) - 1));
                return;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else top().onBackPressed();
                return;
            case "wait":
                for (int s = 0; s < Integer.parseInt(arg); s++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    host();
                    Thread.sleep(20);
                }
                return;
            case "server":
                if (server != null) server.stop();
                server = "on".equals(arg) ? new AdServer().start() : null;
                System.out.println("[host] ad server " + (server != null ? "on" : "off"));
                return;
            default:
                // In the engine, the game's JavaScript reaches Java through its reflection bridge,
                // which takes a signature string naming the argument types; here only a public
                // static method with one String parameter is found, so any other kind fails with
                // NoSuchMethodException.
                Method bridge = AppActivity.class.getMethod(word, String.class);
                Object result = bridge.invoke(null, arg);
                if (bridge.getReturnType() != void.class) System.out.println("< " + result);
        }
    }

    /** Runs the main looper and the host's part until nothing new has happened for a second. */
    private void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, rounds = 0; quiet < 20 && rounds < 600; rounds++) {
            boolean busy = !looper.isIdle();
            looper.idle();
            busy |= host();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    /** Brings up the activities and services the app started and takes down the finished ones. */
    private boolean host() {
        boolean changed = false;
        // Every started intent pushes a new instance. Android would honour launch modes and flags
        // such as FLAG_ACTIVITY_CLEAR_TOP, but they are ignored here, and a result set with
        // setResult never reaches the caller's onActivityResult.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
            Class<?> type = component(intent);
            if (type == null) continue;
            // The covered activity is only paused; Android would also stop it when an opaque
            // activity covers it, so here onStop runs only when it closes.
            stack.get(stack.size() - 1).pause();
            stack.add(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
            videos(top().getWindow().getDecorView());
            System.out.println("[host] started " + type.getSimpleName());
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
            Class<?> type = component(intent);
            if (type == null) continue;
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                // A service is created on its first start and then kept, and it is never destroyed
                // here, even after stopSelf; Android destroys a stopped, unbound service and
                // creates it again on a later start.
                service = Robolectric.buildService(type.asSubclass(Service.class), intent).create();
                services.put(type, service);
            }
            // Each start passes flags 0 and start id 1; Android gives every start of a service a
            // new, rising start id.
            service.withIntent(intent).startCommand(0, 1);
        }
        for (int i = stack.size() - 1; i > 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(i);
                done.pause().stop().destroy();
                System.out.println("[host] closed " + done.get().getClass().getSimpleName());
                if (i == stack.size()) stack.get(i - 1).resume();
                changed = true;
            }
        }
        return changed;
    }

    /** Robolectric's VideoView plays no media: each one gets the 15 s the media player gives every source. */
    private static void videos(View view) {
        if (view instanceof VideoView) shadowOf((VideoView) view).setDuration(15000);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            videos(((ViewGroup) view).getChildAt(i));
        }
    }

    private Class<?> component(Intent intent) {
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null) name = info.activityInfo.name;
        }
        try {
            if (name != null) return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // not in the app: reported below
        }
        System.out.println("[host] nothing here handles " + intent);
        return null;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void screen() {
        clickable.clear();
        System.out.println("[screen] " + top().getClass().getName());
        print(top().getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog] " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.isClickable() || view instanceof WebView || hasTouchListener(view)) {
            clickable.add(view);
            line.append("  [").append(clickable.size()).append(']');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    /** A view that acts on touches it gets through an OnTouchListener (e.g. an ad pager) is tappable too. */
    private static boolean hasTouchListener(View view) {
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(view);
            if (listeners == null) return false;
            java.lang.reflect.Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return touch.get(listeners) != null;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private static void tap(View view) {
        if (view instanceof WebView) {
            follow((WebView) view);
            return;
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
            return;
        }
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap on a page follows its first link (or the page's own address) as the engine would. */
    private static void follow(WebView web) {
        ShadowWebView page = shadowOf(web);
        String html = page.getLastLoadDataWithBaseURL() != null ? page.getLastLoadDataWithBaseURL().data
                : page.getLastLoadData() != null ? page.getLastLoadData().data : "";
        Matcher link = Pattern.compile("href=[\"']([^\"']+)").matcher(html);
        String url = link.find() ? link.group(1) : page.getLastLoadedUrl();
        if (url == null) return;
        System.out.println("[host] tap follows " + url);
        WebViewClient client = page.getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
    }

    private static void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        if (files == null) return;
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                target.mkdirs();
                copy(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
