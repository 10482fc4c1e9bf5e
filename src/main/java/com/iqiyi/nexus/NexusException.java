package com.iqiyi.nexus;

import com.iqiyi.nexus.packet.NexusError;
import com.iqiyi.nexus.packet.PacketInfo;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception that may carry a NexusError and a nested exception.
 */
public class NexusException extends Exception {
    private PacketInfo detail = null;
    private NexusError error = null;
    /**
     * The wrapped throwable is kept here and not passed to the superclass constructor, so
     * getNested is the accessor for it.
     */
    private Throwable cause = null;

    /**
     * Creates an exception without a message.
     */
    public NexusException() {
        super();
    }

    /**
     * Creates a new NexusException with the specified NexusError.
     *
     * @param message   a descriptive message for the exception.
     * @param error     an NexusError.
     * @param wrappedEx the wrapped exception
     */
    public NexusException(String message, NexusError error, Throwable wrappedEx) {
        super(message);
        this.error = error;
        this.cause = wrappedEx;
    }

    /**
     * Creates a new NexusException with a nested Exception.
     *
     * @param wrappedThrowable the nested exception.
     */
    public NexusException(Throwable wrappedThrowable) {
        super();
        this.cause = wrappedThrowable;
    }

    /**
     * Returns the nested exception.
     *
     * @return the nested exception.
     */
    public Throwable getNested() {
        return cause;
    }

    @Override
    public void printStackTrace() {
        // Goes through the PrintStream overload so the nested trace is printed too.
        printStackTrace(System.err);
    }

    @Override
    public void printStackTrace(PrintStream out) {
        super.printStackTrace(out);
        if (cause != null) {
            out.println("Nested Exception: ");
            cause.printStackTrace(out);
        }
    }

    @Override
    public void printStackTrace(PrintWriter writer) {
        super.printStackTrace(writer);
        if (cause != null) {
            writer.println("Nested Exception: ");
            cause.printStackTrace(writer);
        }
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        // With no message, the error's text is used in its place.
        if (msg == null && error != null) {
            return error.toString();
        } else if (msg == null && this.detail != null) {
            return this.detail.toString();
        }
        return msg;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // Reads the raw message, not the overridden getMessage, so a message-less exception does
        // not print the error twice.
        String message = super.getMessage();
        if (message != null) {
            // The ": " separator is added only when there is a message.
            buf.append(message).append(": ");
        }
        if (error != null) {
            buf.append(error);
        }
        if (detail != null) {
            buf.append(detail);
        }
        if (cause != null) {
            buf.append("  -- caused by: ").append(cause);
        }
        return buf.toString();
    }
}
