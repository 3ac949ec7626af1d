/*
 * Launches the app's launcher activity under Robolectric and follows each screen the app opens on
 * its own, printing its title and visible view tree. For every screen it builds the activity,
 * drains the main looper, grants any permission asked, moves the clock 2 s so timed starts fire,
 * prints, then takes the next started intent aimed at this app's package; the loop ends when there
 * is none.
 */
package com.syridex.catatanstockgudang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 'Start' the app: launch the launcher activity under Robolectric and print the screen.
 *  Not matched by Surefire's default includes; run with: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch == null) throw new AssertionError("no launcher activity in the manifest");
        // follow the screens the app opens by itself: splash, then (after its 2 s) the main screen,
        // and on the very first start the name screen that the main screen opens
        Intent next = launch;
        while (next != null) {
            // The loop lets only intents naming one of this app's components reach here; the cast
            // is unchecked.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            String[] asked = shadowOf(a).getLastRequestedPermission() == null ? null : shadowOf(a).getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                // the user answers the permission dialog
                a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("=== " + cls.getName() + " : " + a.getTitle());
            dump(a.getWindow().getDecorView(), 0);
            // the next screen of this app that was opened (the permission dialog is not one)
            do next = shadowOf(a).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(ctx.getPackageName())));
        }
    }

    private static void dump(View v, int depth) {
        // Invisible and gone views are left out together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String name = v.getClass().getSimpleName();
        String id = v.getId() != View.NO_ID && v.getId() > 0 ? safeId(v) : "";
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(name).append(id);
        // EditText is tested first because it is a TextView too; the other order would print it
        // without its hint.
        if (v instanceof EditText) line.append(" text='").append(((EditText) v).getText()).append("' hint='").append(((EditText) v).getHint()).append("'");
        else if (v instanceof TextView) line.append(" '").append(((TextView) v).getText()).append("'");
        line.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    private static String safeId(View v) {
        // getResourceEntryName throws for an id with no resource entry, such as one made at run
        // time; the id is then left out.
        try { return " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return ""; }
    }
}
