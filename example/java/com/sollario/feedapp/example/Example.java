/*
 * Drives one plug-in call end to end without a device. The input file is parsed into a map, and
 * FlutterSide stands in for the engine's messenger, so the three plug-ins register their handlers
 * on it. The call then goes to whichever plug-in owns the named channel. After the main looper has
 * run, the first activity that call started is built through its lifecycle and torn down, and each
 * step is printed beside FlutterSide's own output.
 */
package com.sollario.feedapp.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sollario.feedapp.ArticleSDKLauncher;
import com.sollario.feedapp.ReaderPluginLauncher;
import com.sollario.feedapp.adobeCampaignStandard.AdobeCampaignPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * The example: attaches the three plug-ins to the Flutter side, sends the call that the file named
 * by -Dinput holds ({"channel", "method", "arguments"}), opens under Robolectric the screen that
 * the call started and closes it again, and prints what the plug-ins send back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        String input = System.getProperty("input");
        Map<String, Object> call;
        // String.valueOf turns a missing -Dinput into the text "null", so an unset property ends
        // in the read failure below rather than in a NullPointerException.
        try (Reader reader = new FileReader(String.valueOf(input))) {
            // LONG_OR_DOUBLE makes whole numbers such as 30 arrive as Long 30 rather than Double
            // 30.0; fractional numbers stay Double.
            call = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(reader, new TypeToken<HashMap<String, Object>>() { }.getType());
        } catch (Exception e) {
            fail("Cannot read the example input " + input + ": " + e);
            // fail always throws, but the compiler cannot see that; the return keeps call
            // definitely assigned for the lines below.
            return;
        }
        if (call == null || !(call.get("channel") instanceof String) || !(call.get("method") instanceof String)) {
            fail("The example input " + input + " names no channel and method");
        }

        Application application = RuntimeEnvironment.getApplication();
        FlutterSide flutter = new FlutterSide(System.out);
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(application, flutter);
        new ArticleSDKLauncher().onAttachedToEngine(binding);
        new ReaderPluginLauncher().onAttachedToEngine(binding);
        new AdobeCampaignPlugin().onAttachedToEngine(binding);

        Object arguments = call.get("arguments");
        // Only the top-level map is copied into a HashMap; nested objects stay as Gson built them.
        flutter.call((String) call.get("channel"), (String) call.get("method"),
                arguments instanceof Map ? new HashMap<>((Map<?, ?>) arguments) : arguments);
        // Runs the tasks posted to the main looper, so work the plug-in queued finishes before the
        // started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(application).getNextStartedActivity();
        if (started != null) {
            System.out.println("opens " + started.getComponent().getShortClassName());
            Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the screen through create, start and resume with the intent it was
            // started with, so the screen reads the same extras as it would on a device.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, started).setup();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("closes " + started.getComponent().getShortClassName());
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }
}
