/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface IContentBuyListener {
}
