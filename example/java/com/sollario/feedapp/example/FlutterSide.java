/*
 * Stands in for the engine's messenger so that plug-ins can be driven from plain Java. Plug-ins
 * register a handler per channel name through setMessageHandler. call looks up that handler and
 * passes it a Result that records the answer. Calls going the other way arrive in send, are logged
 * in received and, when the sender waits, are answered from replies by method name. The lists are
 * public, so a caller can fill replies before calling and inspect the rest afterwards.
 */
package com.sollario.feedapp.example;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays the Flutter side of the plug-ins' channels: it calls the plug-ins and keeps their answers,
 * and keeps every call that they send back, answering each with replies' entry for its method, or
 * null. It prints all of it when given somewhere to print.
 */
public class FlutterSide implements BinaryMessenger {

    public final List<MethodCall> received = new ArrayList<>();

    public final Map<String, Object> replies = new HashMap<>();

    public final List<String> answers = new ArrayList<>();

    /**
     * Holds one handler per channel name; a second registration for the same channel replaces the
     * first.
     */
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    private final PrintStream out;

    public FlutterSide(PrintStream out) {
        this.out = out;
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        received.add(call);
        print(channel + " -> flutter: " + call.method + " " + call.arguments);
        // A null callback means the plug-in wants no answer, so none is sent.
        if (callback != null) {
            print("  flutter answers: " + replies.get(call.method));
            // A method with no entry in replies is answered with success(null), not with
            // notImplemented.
            callback.success(replies.get(call.method));
        }
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Calls method on the plug-in of channel; its answer, when it comes, joins answers as text. */
    public void call(String channel, String method, Object arguments) {
        print("flutter -> " + channel + ": " + method);
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        // Throws when no plug-in attached to this messenger under that channel name.
        if (handler == null) {
            throw new IllegalArgumentException("No plug-in listens on the channel " + channel);
        }
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer("success " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer("error " + errorCode + ": " + errorMessage);
            }

            @Override
            public void notImplemented() {
                answer("not implemented");
            }
        });
    }

    private void answer(String answer) {
        answers.add(answer);
        print("  plug-in answers: " + answer);
    }

    /** The methods received so far, in order. */
    public List<String> methods() {
        List<String> methods = new ArrayList<>();
        for (MethodCall call : received) {
            methods.add(call.method);
        }
        return methods;
    }

    /**
     * With a null stream everything is still recorded, but nothing is printed.
     */
    private void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }
}
