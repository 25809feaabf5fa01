/*
 * Follows a cold start with no registered user. It takes the launch intent that the package
 * manager builds from the manifest, runs the splash screen, and checks that it starts MainActivity
 * and finishes. It then creates MainActivity with that intent and checks that it hands on to the
 * sign-up form and finishes too. Each hand-off is read from the activity's shadow, and the form's
 * visible texts are gathered by a recursive walk of its view tree.
 */
package com.evsatix.pinoy.main;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher named by the manifest leads to MainActivity and, with no registered
 * user, on to the sign-up form. Run alone, it prints the texts of the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToSignUpWhenNoUserIsRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, so a
        // missing launcher shows up as a NullPointerException on the next line.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume, so anything the splash screen starts in any of
        // those steps has been recorded before the shadow is asked.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // getNextStartedActivity removes and returns the oldest recorded start, so a second call
        // would not return this intent again.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // finish() in onCreate: Android skips onStart and onResume
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).create().get();
        Intent signUp = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertTrue(mainActivity.isFinishing());

        // The form is built from the exact intent MainActivity created, so any extras it set reach
        // SignUpActivity.
        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class, signUp).setup().get();
        List<String> texts = new ArrayList<>();
        // Starting at the decor view includes the window's own views as well as everything the
        // layout inflated.
        collectTexts(form.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + form.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println(text);
        }
        // Only a lower bound is checked; the exact texts are printed but not compared.
        assertTrue(texts.size() > 3);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses of TextView, such as Button and EditText, also match here and are treated as
        // leaves.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Shown text wins and an empty field falls back to its hint. String.valueOf turns a
            // missing hint into the four letters null, which the next check drops; a label whose
            // real text is that word is dropped as well.
            String text = textView.getText().length() > 0 ? textView.getText().toString() : String.valueOf(textView.getHint());
            if (!"null".equals(text)) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
