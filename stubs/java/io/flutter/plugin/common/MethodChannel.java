// Stand-in for the Flutter embedding (io.flutter, not served by any Maven registry): no Dart VM runs
// here. A named method channel: the platform side's handler is kept by the messenger, and
// deliver(call, result) hands it a call as the Dart side would send one.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (messenger != null) {
            messenger.setMessageHandler(name, handler);
        }
    }

    /** Hands a call to the registered handler; false when no handler listens on this channel. */
    public boolean deliver(MethodCall call, Result result) {
        Object handler = messenger == null ? null : messenger.getMessageHandler(name);
        if (!(handler instanceof MethodCallHandler)) {
            return false;
        }
        ((MethodCallHandler) handler).onMethodCall(call, result);
        return true;
    }
}
