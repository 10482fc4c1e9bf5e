/* Stand-in for the okhttp fork's complex-mode constants (a call sharing another call's connection
 * or request); real okhttp 3.14.9 has no complex mode, so statistics entities stay in mode NONE. */
package okhttp3.complex;

public final class ComplexIndexHelper {
    public static final int COMPLEX_MODE_NONE = 0;
    public static final int COMPLEX_MODE_CONNECTION = 1;
    public static final int COMPLEX_MODE_REQUEST = 2;
    public static final int COMPLEX_MODE_INVALID = -1;

    private ComplexIndexHelper() {
    }
}
