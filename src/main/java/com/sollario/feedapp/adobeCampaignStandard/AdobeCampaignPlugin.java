/*
 * Answers the push channel, where only registerForPush is understood. That call is not answered
 * here: the token request runs asynchronously, and the listener built with this call's result
 * replies once the request completes.
 */
package com.sollario.feedapp.adobeCampaignStandard;

import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The push plug-in. "registerForPush" hands the Firebase push token to Adobe Mobile Core;
 * FirebaseTokenListener answers the call.
 */
public class AdobeCampaignPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Static and package-visible, so the value outlives any one plug-in instance; setFirebaseToken
     * is the only writer in this class.
     */
    static String firebaseToken;

    /**
     * Held per instance, unlike the other plug-ins' static channels, so no other class can send on
     * it.
     */
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "adobe_campaign_standard");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("registerForPush".equals(call.method)) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FirebaseTokenListener(result, call));
        } else {
            result.notImplemented();
        }
    }

    public static void setFirebaseToken(String token) {
        firebaseToken = token;
    }
}
