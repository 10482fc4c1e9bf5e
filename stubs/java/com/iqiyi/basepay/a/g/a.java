/* Stand-in for the pay SDK (basepay): the app configuration interface the SDK reads. */
package com.iqiyi.basepay.a.g;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public interface a {
    boolean isDebug();

    String h();

    String d();

    String e();

    String k();

    String c();

    String getUserName();

    String g();

    boolean m();

    boolean l();

    String i();

    String a();

    String b();

    boolean a(Context context);

    void a(Activity context);

    void a(Context context, String address, String address0);

    void a(HashMap<String, Object> map);

    String j();

    String f();

    String getAgentType();

    String getDfp();

    boolean n();

    void a(Context context, com.iqiyi.basepay.a.f.a linkInfo);
}
