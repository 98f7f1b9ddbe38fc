/*
 * Starts the stub server and sets the mocha.server property to its url. It then launches, under
 * Robolectric, whichever activity the manifest lists for MAIN/LAUNCHER and prints that activity's
 * visible view tree.
 */
package com.project.mocha_patient;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The start: runs the stand-in server, points the app at it through mocha.server, starts the activity that the
 * manifest names MAIN/LAUNCHER and prints what the screen shows. Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        MochaStubServer server = MochaStubServer.start(0);
        // The property is set before the activity is built, so it is already in place when the
        // activity is created.
        System.setProperty("mocha.server", server.url());
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            // The first matching activity is used; if the manifest lists none, get(0) throws.
            Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
            // Runs the work posted to the main looper during setup, so the printed screen reflects
            // it.
            ShadowLooper.idleMainLooper();
            System.out.println("Screen of " + launcher.getName() + " (" + activity.getTitle() + "):");
            print(activity.getWindow().getDecorView(), "  ");
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Only ids whose top byte is 0x7f, the app's own resource package, get a name; for example
        // 0x7f0a0012 >>> 24 is 0x7f. Framework ids have 0x01 in that byte and generated ids have
        // 0, so neither is looked up.
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (name != null || (text != null && text.length() > 0))
            System.out.println(indent + view.getClass().getSimpleName() + (name != null ? " #" + name : "")
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        // Children are indented one step further only below a named view, so unnamed wrapper views
        // add no depth.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + (name != null ? "  " : ""));
    }
}
