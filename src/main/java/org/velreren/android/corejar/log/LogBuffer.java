package org.velreren.android.corejar.log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/** The last {@code capacity} log lines, oldest first, for attaching to feedback and error reports. */
public class LogBuffer {
    private final int capacity;
    private final ArrayDeque<String> lines = new ArrayDeque<>();

    public LogBuffer(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void add(String tag, String level, String msg) {
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        lines.addLast(time + " " + level + "/" + tag + ": " + msg);
        while (lines.size() > capacity) lines.removeFirst();
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (String l : lines) sb.append(l).append('\n');
        return sb.toString();
    }

    /** Supplies a log text when it is collected. */
    public interface LogProvider {
        String getLog();
    }
}
