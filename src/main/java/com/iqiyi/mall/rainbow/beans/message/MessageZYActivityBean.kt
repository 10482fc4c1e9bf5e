/*
 * Carries one activity message entry: a count, name, time, text and optional Target.
 */
package com.iqiyi.mall.rainbow.beans.message

import com.iqiyi.mall.rainbow.beans.Target

data class MessageZYActivityBean(var count: Int = 0, var activityName: String? = null, var time: Long = 0, var text: String? = null, var target: Target? = null)
