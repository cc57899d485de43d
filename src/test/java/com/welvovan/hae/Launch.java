/*
 * Runs as one JUnit test. It follows every activity start the launcher triggers, building each
 * started activity in turn until one starts no other. It then walks the last activity's view tree
 * depth first and prints visible app-defined ids and texts.
 */
package com.welvovan.hae;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvovan.hae.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the stand-in servers, launches the manifest's launcher
 * activity under Robolectric, the app's host here, and prints what the screen shows. Host-side
 * runner only, no app logic.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Host.servers();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A manifest with no launcher entry gives a null intent, so the test only prints a note
        // and passes.
        if (intent == null) {
            System.out.println("The manifest names no launcher activity.");
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Idling the main looper runs posted work, so any start queued by a handler is recorded
        // before the next started activity is checked.
        ShadowLooper.idleMainLooper();
        Activity shown = activity;
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper();
            next = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity();
        }
        // Only the last activity of the chain is printed.
        System.out.println("Screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView(), context);
    }

    private static void print(View view, Context context) {
        // An invisible or gone view hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // App resource ids sit above 0x7f000000, so framework ids, such as the decor's, are
        // skipped. A view with an app id prints its entry name, plus its text when it is a
        // TextView. Other TextViews print only when they hold text.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(context.getResources().getResourceEntryName(view.getId()) + text);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("(text) \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), context);
            }
        }
    }
}
