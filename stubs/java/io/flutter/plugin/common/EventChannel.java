// Stand-in for the Flutter embedding (io.flutter, not served by any Maven registry): no Dart VM runs
// here. A named event channel: the platform side's stream handler is kept by the messenger;
// listen(sink) and cancel() do what the Dart side's subscription would.
package io.flutter.plugin.common;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (messenger != null) {
            messenger.setMessageHandler(name, handler);
        }
    }

    public boolean listen(Object arguments, EventSink sink) {
        Object handler = messenger == null ? null : messenger.getMessageHandler(name);
        if (!(handler instanceof StreamHandler)) {
            return false;
        }
        ((StreamHandler) handler).onListen(arguments, sink);
        return true;
    }

    public boolean cancel(Object arguments) {
        Object handler = messenger == null ? null : messenger.getMessageHandler(name);
        if (!(handler instanceof StreamHandler)) {
            return false;
        }
        ((StreamHandler) handler).onCancel(arguments);
        return true;
    }
}
