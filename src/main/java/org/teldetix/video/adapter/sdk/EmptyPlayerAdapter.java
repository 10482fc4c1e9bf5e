/*
 * Implements IOptionalAdapter with no members and relies wholly on the interface.
 */
package org.teldetix.video.adapter.sdk;

import com.iqiyi.video.qyplayersdk.adapter.IOptionalAdapter;

public class EmptyPlayerAdapter implements IOptionalAdapter {
}
