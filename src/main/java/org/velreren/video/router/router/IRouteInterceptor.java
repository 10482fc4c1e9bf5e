/*
 * Declares one hook that receives the Context and RouteIntent and returns a boolean to the router.
 */
package org.velreren.video.router.router;

import android.content.Context;
import android.support.annotation.Keep;

import org.velreren.video.router.intent.RouteIntent;

/**
 * 拦截器，处理路由前，可以做一些配置处理
 */
@Keep
public interface IRouteInterceptor {

  boolean interceptor(Context context, RouteIntent intent);
}
