package e.a.b.a;

import org.velreren.net.okhttp.OkHttpStackFactory;

/**
 * The stack factory the app gives the net adapter: okhttp.
 */
public class AppStackFactory extends OkHttpStackFactory {
}
