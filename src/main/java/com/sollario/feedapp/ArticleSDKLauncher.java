/*
 * Routes the article channel's calls. The two open methods store the call's arguments and start
 * the matching article screen, and setLanguage turns its arguments into the shared Language. The
 * channel is static, so other classes can send to Flutter through it while a plug-in is attached;
 * after detaching it is null.
 */
package com.sollario.feedapp;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.sollario.feedapp.language.Language;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The article plug-in. The Flutter side opens an article ("openWebViewFull" or
 * "openWebViewFullSimple", with the article JSON under "webViewData") and sends its translations
 * ("setLanguage"); the article screens report back over channel.
 */
public class ArticleSDKLauncher implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public static MethodChannel channel;

    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "article_sdk");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "openWebViewFull":
                open(call, WebViewFull.class);
                // Answered as soon as the start is requested, before the screen has shown
                // anything.
                result.success(true);
                break;
            case "openWebViewFullSimple":
                open(call, WebViewFullSimple.class);
                result.success(true);
                break;
            case "setLanguage":
                Gson gson = new Gson();
                // The arguments are round-tripped through a JSON tree, so a map such as {"next":
                // "Weiter"} fills Language.next by name; keys with no matching field are dropped,
                // and missing keys stay null.
                Language.setInstance(gson.fromJson(gson.toJsonTree(call.arguments), Language.class));
                result.success(true);
                break;
            default:
                result.notImplemented();
        }
    }

    /** The screens read the call's arguments from ExtendedDataHolder under "data". */
    private void open(MethodCall call, Class<?> screen) {
        // Stored before the screen starts, so the screen finds the data when it reads it; a second
        // open replaces the data of the first.
        ExtendedDataHolder.getInstance().putExtra("data", call.arguments);
        Intent intent = new Intent(context, screen);
        // context is the application context, and starting an activity from outside an activity
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
