// Stand-in for the Flutter embedding (io.flutter, not served by any Maven registry): no Dart VM runs
// here. The engine holds its Dart executor (and so the channels' messenger).
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
