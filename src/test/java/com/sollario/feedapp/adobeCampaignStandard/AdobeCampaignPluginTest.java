/*
 * Robolectric tests for the Flutter method-channel plugins. Each plugin is attached through an
 * engine binding built on the test application and one FlutterSide. Calls go through that
 * FlutterSide by channel name, and its answers list is then compared in order. The push test reads
 * MobileCore's static pushIdentifier field by reflection, so it relies on that field existing. The
 * failure test drives FirebaseTokenListener directly with a Task that has already failed, and
 * needs no engine.
 */
package com.sollario.feedapp.adobeCampaignStandard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adobe.marketing.mobile.MobileCore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sollario.feedapp.ArticleSDKLauncher;
import com.sollario.feedapp.ReaderPluginLauncher;
import com.sollario.feedapp.example.FlutterSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class AdobeCampaignPluginTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own answers list, holding
     * every attached plugin's replies in call order.
     */
    private final FlutterSide flutter = new FlutterSide(null);

    private void attach(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), flutter));
    }

    @Test
    public void registersThePushTokenAndAnswersTrue() throws ReflectiveOperationException {
        Field pushIdentifier = MobileCore.class.getDeclaredField("pushIdentifier");
        pushIdentifier.setAccessible(true);
        // The field is static and can keep a value from an earlier test in the same JVM, so it is
        // cleared before the plugin can set it.
        pushIdentifier.set(null, null);
        attach(new AdobeCampaignPlugin());
        flutter.call("adobe_campaign_standard", "registerForPush", null);
        // Runs the work that the call queued on Robolectric's main looper, so the answer is
        // recorded before the asserts read it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success true"), flutter.answers);
        // FirebaseMessaging makes its token once and keeps it, so this is the same value the
        // plugin was given.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, pushIdentifier.get(null));
        assertEquals(token, AdobeCampaignPlugin.firebaseToken);
    }

    @Test
    public void aFailedTokenAnswersAnError() {
        StringBuilder answer = new StringBuilder();
        // Tasks.forException gives a Task that has already completed with a failure, so onComplete
        // can be called at once without a looper.
        Task<String> failed = Tasks.forException(new Exception("no push service"));
        new FirebaseTokenListener(new MethodChannel.Result() {
            public void success(Object result) {
                answer.append("success");
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer.append(errorCode).append(" / ").append(errorMessage).append(" / ").append(errorDetails);
            }

            public void notImplemented() {
                answer.append("not implemented");
            }
        }, new MethodCall("registerForPush", null)).onComplete(failed);
        // The listener's error mapping: its fixed text is the code, the call's method name is the
        // message, and the exception's message is the details.
        assertEquals("AdobeCampaign could not able to receive Firebase token! / registerForPush / no push service", answer.toString());
    }

    @Test
    public void unknownCallsAreNotImplemented() {
        attach(new AdobeCampaignPlugin());
        attach(new ArticleSDKLauncher());
        attach(new ReaderPluginLauncher());
        // Each call names a method that its plugin does not handle, so each must answer
        // notImplemented, in call order.
        flutter.call("adobe_campaign_standard", "unregister", null);
        flutter.call("article_sdk", "openGallery", null);
        flutter.call("reader_plugin", "closeReader", null);
        assertEquals(Arrays.asList("not implemented", "not implemented", "not implemented"), flutter.answers);
    }
}
