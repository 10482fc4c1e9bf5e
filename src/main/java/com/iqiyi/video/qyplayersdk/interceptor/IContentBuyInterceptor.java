/*
 * Declares no members, so implementing it adds no methods a class must provide.
 */
package com.iqiyi.video.qyplayersdk.interceptor;

public interface IContentBuyInterceptor {
}
