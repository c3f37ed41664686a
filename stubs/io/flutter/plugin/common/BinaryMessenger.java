/*
 * Stand-in for the Flutter engine's messenger (the host program, which no registry serves). The
 * Flutter side implements it: it receives what the plug-ins send and holds their call handlers.
 */
package io.flutter.plugin.common;

/**
 * Carries MethodCall objects as they are, where Flutter's messenger carries encoded ByteBuffers.
 */
public interface BinaryMessenger {

    /** Delivers a call of this side to the Flutter side's handler of the channel; its answer goes to callback, which may be null. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);

    /** Registers this side's handler of the Flutter side's calls on the channel; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
