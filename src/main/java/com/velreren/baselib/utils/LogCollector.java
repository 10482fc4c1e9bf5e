package com.velreren.baselib.utils;

import org.velreren.android.corejar.log.LogBuffer;

import java.util.ArrayList;
import java.util.List;

/** Collects log texts (for example load failures) to be read together later. */
public class LogCollector {
    private static final List<LogBuffer.LogProvider> PROVIDERS = new ArrayList<>();

    public static synchronized void addLog(LogBuffer.LogProvider provider) {
        if (provider != null) PROVIDERS.add(provider);
    }

}
