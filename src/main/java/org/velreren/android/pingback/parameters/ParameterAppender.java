package org.velreren.android.pingback.parameters;

import org.velreren.android.pingback.Pingback;

/**
 * Adds parameters (common ones, language, ...) to a pingback before it is sent.
 */
public abstract class ParameterAppender {
    public abstract boolean append(Pingback pingback);
}
