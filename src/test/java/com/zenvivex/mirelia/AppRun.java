package com.zenvivex.mirelia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import backend.Backend;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenvivex.mirelia.ui.MainActivity;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Not a test: the start command. It starts the stand-in backend with its sample catalog, points the
 * app at it, starts MireliaApplication and MainActivity under Robolectric, and prints what the screen
 * shows, then again after each tap of -Dtaps (ids or visible texts, separated by ';').
 * Run with: mvn -q test -Dtest=AppRun -Dtaps="nav_catalog;nav_my_books"   (excluded from the test run)
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        MainActivity activity = startMain(new Intent());
        print("start", activity.getWindow().getDecorView());
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (tap.isBlank()) continue;
            if (!tap(activity, tap.trim())) {
                System.out.println("=== no view '" + tap + "' on screen");
                continue;
            }
            print("after tap '" + tap + "'", activity.getWindow().getDecorView());
        }
    }

    /** The stand-in HostApplication started, serving the given catalog instead of the sample one. */
    static Backend startBackend(java.nio.file.Path catalog) throws Exception {
        HostApplication.backend.load(catalog);
        return HostApplication.backend;
    }

    /** MainActivity as the launcher starts it (with the "is_test" extra that skips the Facebook SDK). */
    static MainActivity startMain(Intent intent) throws InterruptedException {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent.putExtra("is_test", true)).setup();
        settle();
        return controller.get();
    }

    /** Taps the view with this id or visible text, as a person would, and waits for the screen. */
    static boolean tap(android.app.Activity activity, String key) throws InterruptedException {
        return tap(activity.getWindow().getDecorView(), key);
    }

    /** Taps the view with this id or visible text under root. */
    static boolean tap(View root, String key) throws InterruptedException {
        View view = find(root, key);
        if (view == null) return false;
        if (view.getParent() instanceof AdapterView) { // a list row: the list handles the tap
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else view.performClick();
        settle();
        return true;
    }

    /** Robolectric's network has no internet capability until it is given one. */
    static void online(android.content.Context app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    /** Lets the app's network calls come back and the main thread run what they posted. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sample catalog with one key set to the given JSON (media_dir still the sample media), in a temp file. */
    static java.nio.file.Path catalogWith(String key, String json) throws java.io.IOException {
        return catalog(catalog -> catalog.add(key, com.google.gson.JsonParser.parseString(json)));
    }

    /** The sample catalog (media_dir still the sample media) as edit changes it, in a temp file. */
    static java.nio.file.Path catalog(java.util.function.Consumer<com.google.gson.JsonObject> edit) throws java.io.IOException {
        com.google.gson.JsonObject catalog = com.google.gson.JsonParser.parseString(
                java.nio.file.Files.readString(Paths.get("stubs/backend/catalog.json"))).getAsJsonObject();
        catalog.addProperty("media_dir", Paths.get("stubs/backend/media").toAbsolutePath().toString());
        edit.accept(catalog);
        java.nio.file.Path file = java.nio.file.Files.createTempFile("catalog", ".json");
        java.nio.file.Files.writeString(file, catalog.toString());
        return file;
    }

    static View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
            View clickable = v;
            while (!clickable.isClickable() && clickable.getParent() instanceof View
                    && !(clickable.getParent() instanceof AdapterView)) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() || clickable.getParent() instanceof AdapterView ? clickable : v;
        }
        if (v instanceof BottomNavigationView) {
            Menu menu = ((BottomNavigationView) v).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (key.contentEquals(menu.getItem(i).getTitle())) return v.findViewById(menu.getItem(i).getItemId());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a visible text under this view contains the given text. */
    static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void print(String step, View root) {
        System.out.println("=== " + step);
        dump(root, 0);
    }

    static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (id != null || !text.isEmpty()) {
            System.out.println("  ".repeat(depth) + v.getClass().getSimpleName()
                    + (id != null ? " #" + id : "") + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
