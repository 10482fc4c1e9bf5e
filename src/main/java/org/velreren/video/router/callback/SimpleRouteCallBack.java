/*
 * Logs each routing event through RouteLog and takes no other action, so routing goes on
 * unchanged; the Context parameter is ignored in every method.
 */
package org.velreren.video.router.callback;

import android.content.Context;
import android.support.annotation.Keep;

import org.velreren.video.router.utils.RouteLog;

/**
 * IRouteCallBack 接口的一个简单实现，只打印日志；你可以定义自己的处理类，实现IRouteCallBack接口，并实现它的方法
 */
@Keep
public class SimpleRouteCallBack implements IRouteCallBack {
  /**
   * Each callback passes comppage as the single %s argument to RouteLog.log, after a prefix naming
   * this class and the event.
   */
  @Override public void notFound(Context context, String comppage) {
    RouteLog.log("SimpleRouteCallBack ->not found:%s", comppage);
  }

  @Override public void beforeOpen(Context context, String comppage) {
    RouteLog.log("SimpleRouteCallBack ->beforeOpen:%s", comppage);
  }

  @Override public void afterOpen(Context context, String comppage) {
    RouteLog.log("SimpleRouteCallBack ->afterOpen:%s", comppage);
  }

  @Override public void error(Context context, String comppage, Throwable e) {
    RouteLog.log("SimpleRouteCallBack ->error:%s", comppage);
  }
}
