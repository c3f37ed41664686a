/*
 * Answers the reader channel, where only openReader is understood. That call copies the toolbar,
 * header, radius, advert and interval settings from its map arguments into static fields. It
 * configures the process-wide ReaderManager with the publication, content file and popup screen,
 * then starts FlutterReaderContainerActivity in a new task. The reader screens read those static
 * fields after they start, so every openReader overwrites the previous call's settings, using null
 * for any key it leaves out.
 */
package com.sollario.feedapp;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.sollario.feedapp.activities.FlutterPopupsReaderContainerActivity;
import com.sollario.feedapp.activities.FlutterReaderContainerActivity;
import com.sollario.feedapp.model.toolbar.ToolbarHeader;
import com.sollario.feedapp.model.toolbar.ToolbarTheme;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.config.PSAdvert;
import com.sollario.reader_sdk.component.object.config.PSRadiusStyle;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The edition reader plug-in. "openReader" keeps the reader settings that the screens read,
 * points the reader SDK at the publication and its content, and opens the edition reader on the
 * edition the call names, or on the publication's first edition. Article popups open in
 * FlutterPopupsReaderContainerActivity. The readers report back over channel.
 */
public class ReaderPluginLauncher implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Static so the reader screens can send to Flutter; null before attach and after detach.
     */
    public static MethodChannel channel;
    public static ToolbarTheme toolbarTheme;
    public static ToolbarHeader readerHeader;
    public static ToolbarHeader articlePopOverHeader;
    public static PSRadiusStyle headerRadius;
    public static PSAdvert advert;
    /** Seconds between adverts; 0 loads one advert a page. */
    public static int refreshOnInterval;
    public static boolean shouldShowDownloadOnReadDialogue;

    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "reader_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("openReader".equals(call.method)) {
            openReader(call);
            // Answered once the start is requested; the reader's own reports come later over
            // channel.
            result.success(true);
        } else {
            result.notImplemented();
        }
    }

    private void openReader(MethodCall call) {
        Gson gson = new Gson();
        toolbarTheme = argument(gson, call, "toolbarTheme", ToolbarTheme.class);
        readerHeader = argument(gson, call, "readerHeader", ToolbarHeader.class);
        articlePopOverHeader = argument(gson, call, "articlePopOverHeader", ToolbarHeader.class);
        headerRadius = argument(gson, call, "headerRadius", PSRadiusStyle.class);
        advert = argument(gson, call, "advert", PSAdvert.class);
        // Read as Number because whole numbers can arrive as Integer, Long or Double; intValue
        // truncates, so 2.9 becomes 2.
        Number interval = call.argument("refreshOnInterval");
        refreshOnInterval = interval == null ? 0 : interval.intValue();
        // Anything but a Boolean true, including a missing key, counts as false.
        shouldShowDownloadOnReadDialogue = Boolean.TRUE.equals(call.argument("shouldShowDownloadOnReadDialogue"));

        ReaderManager readerManager = ReaderManager.getInstance();
        readerManager.getConfigManager().setUniqueId(call.argument("publicationGuid"));
        readerManager.getConfigManager().setContentFile(call.argument("contentFile"));
        // The popup settings use a fixed page type and container and are set before the reader
        // starts, so popups opened from it use them.
        ContentOptions popupOptions = new ContentOptions();
        popupOptions.pageType = "popup";
        popupOptions.layoutId = R.id.popup_reader_container;
        readerManager.getConfigManager().setPopupActivity(FlutterPopupsReaderContainerActivity.class, popupOptions);

        ContentOptions options = new ContentOptions();
        // Null when the call names no pageType.
        options.pageType = call.argument("pageType");
        options.layoutId = R.id.reader_container;
        Intent intent = new Intent(context, FlutterReaderContainerActivity.class);
        // context is the application context, so the start needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("arg_content_options", options);
        ReaderEdition edition = argument(gson, call, "edition", ReaderEdition.class);
        if (edition != null) {
            // The edition travels through the reader SDK's courier rather than as a plain extra.
            readerManager.getCourierManager().putObjectInIntent(intent, edition);
        }
        context.startActivity(intent);
    }

    /** The call's map argument key as a type, or null when the call has none. */
    private static <T> T argument(Gson gson, MethodCall call, String key, Class<T> type) {
        // The value is rebuilt as a JSON tree and parsed into type, so nested maps and lists fill
        // that class's fields by name, and unknown keys are dropped.
        Object value = call.argument(key);
        return value == null ? null : gson.fromJson(gson.toJsonTree(value), type);
    }
}
