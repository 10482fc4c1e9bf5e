/*
 * Empty base type for share view-holder models such as RBWPicShareModel.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

public abstract class ShareModelBase {
}
