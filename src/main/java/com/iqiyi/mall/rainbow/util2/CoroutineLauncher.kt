/*
 * Starts coroutines in GlobalScope, so each job outlives any screen and runs until it finishes or
 * its returned Job is cancelled. launch uses the given context; the empty default makes
 * GlobalScope fall back to Dispatchers.Default, while launchDefault always runs on
 * Dispatchers.Main through defaultContext. The object exposes launch under a qualified name with
 * only a block argument.
 */
package com.iqiyi.mall.rainbow.util2

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 默认Main调度器
 */
fun defaultContext(): CoroutineContext = Dispatchers.Main

/**
 * 启动协程
 */
fun launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = GlobalScope.launch(context, start, block)

/**
 * 启动一个默认协程 - 当前默认调度器Main
 */
fun launchDefault(
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = GlobalScope.launch(defaultContext(), start, block)

/**
 * The launcher above under the name CoroutineLauncher, as callers write it
 * (CoroutineLauncher.launch(success = { ... })).
 */
object CoroutineLauncher {
    // Fully qualified so it reaches the top-level launch instead of calling this member again.
    fun launch(success: suspend CoroutineScope.() -> Unit): Job = com.iqiyi.mall.rainbow.util2.launch(block = success)
}
