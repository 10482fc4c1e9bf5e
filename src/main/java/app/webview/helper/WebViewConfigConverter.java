package app.webview.helper;

import android.text.TextUtils;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

public class WebViewConfigConverter {
    
    /**
     * 将原始的WebViewConfiguration转换为新的CommonWebViewConfiguration
     *
     * @param original 原始配置对象
     * @return 转换后的新配置对象
     */
    public static CommonWebViewConfiguration convert(WebViewConfiguration original) {
        // A null original still yields a built configuration: toBuilder then returns a builder on
        // which no setters were called.
        return toBuilder(original).a();
    }
    
    /**
     * 将原始的WebViewConfiguration转换为CommonWebViewConfiguration的构建器
     *
     * @param original 原始配置对象
     * @return 转换后的新配置构建器
     */
    public static CommonWebViewConfiguration.b_2 toBuilder(WebViewConfiguration original) {
        // Always returns a new builder that callers can keep configuring; with a null original it
        // comes back untouched.
        CommonWebViewConfiguration.b_2 builder = new CommonWebViewConfiguration.b_2();
        if (original != null) {
            builder.o(original.s);
            // A non-empty p is passed and also turns on o(true); an empty or null p leaves out
            // both calls.
            if (!TextUtils.isEmpty(original.p)) {
                builder.v(original.p);
                builder.o(true);
            }
            builder.b(original.g);
            builder.u(original.b);
            builder.r(original.x);
            builder.r(original.n);
            // Maps the pair (a, W) to one int: a true with W 0 gives 3, a false with W 0 gives 1,
            // and any nonzero W gives 0.
            if (original.a) {
                builder.o(original.W == 0 ? 3 : 0);
            } else {
                builder.o(original.W != 0 ? 0 : 1);
            }
            // 设置WebView实现类
            builder.w("QYWebWndClassImpleAll");
            builder.x("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");
            builder.f("QYWebWndClassImpleAll");
            builder.g("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");
            builder.f(original.c);
            builder.e(original.i);
            builder.x(original.j);
            builder.C(original.f);
            builder.s(original.r);
            builder.c(original.y);
            builder.u(original.z);
            builder.b(original.A);
            builder.a(original.m);
            builder.l(original.l);
            builder.d(original.e);
            builder.l(original.u);
            builder.m(original.O);
            builder.p(original.Q);
            builder.a(original.R);
            builder.e(original.S);
            builder.m(original.o);
            // 特殊处理Coupon相关设置
            if (!TextUtils.isEmpty(original.v) && !TextUtils.isEmpty(original.w)) {
                builder.w("QYWebWndClassImple2CouponCenter");
                builder.x("org.velreren.android.video.commonwebview.QYWebWndClassImple2CouponCenter");
                builder.f("QYWebWndClassImple2CouponCenter");
                builder.g("org.velreren.android.video.commonwebview.QYWebWndClassImple2CouponCenter.QYWebWndClassImple2CouponCenter");
                if (original.X != null) {
                    builder.w("QYWebWndClassImpleForRN");
                    builder.x("ocom.iqiyi.webcontainer.commonwebview.QYWebWndClassImpleForRN");
                }
            }
            // 设置特殊WebView类
            if (!TextUtils.isEmpty(original.C) || !TextUtils.isEmpty(original.G)) {
                builder.w(original.C);
                builder.x(original.G);
            }
            if (!TextUtils.isEmpty(original.H) || !TextUtils.isEmpty(original.I)) {
                builder.f(original.H);
                builder.g(original.I);
            }
            builder.n(original.J);
            builder.h(original.K);
            builder.a(original.B);
            builder.g(original.L);
            builder.f(original.M);
            builder.q(original.N);
            builder.s(original.Y);
            builder.w(original.Z);
            builder.v(original.a0);
            builder.e(original.b0);
            builder.p(original.c0);
            builder.y(original.d0);
            builder.q(original.g0);
            builder.B(original.h0);
            builder.k(original.e0);
            builder.n(original.f0);
            builder.i(original.i0);
            builder.m(original.j0);
            builder.t(original.k0);
            builder.l(original.l0);
            builder.k(original.m0);
            builder.j(original.n0);
            builder.n(original.o0);
            builder.A(original.p0);
            builder.k(original.q0);
            builder.j(original.r0);
            builder.j(original.s0);
            builder.t(original.t0);
            builder.h(original.u0);
            builder.c(original.v0);
            builder.d(original.w0);
            builder.p(original.x0);
            builder.i(original.y0);
            builder.d(original.z0);
            builder.h(original.A0);
            builder.g(original.B0);
            builder.z(original.C0);
            builder.b(original.D0);
            builder.i(original.E0);
        }
        return builder;
    }
}
