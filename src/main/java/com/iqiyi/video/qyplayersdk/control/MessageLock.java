/*
 * Pairs one ReentrantLock with one Condition; await and signal must be called between acquire and
 * release, as the Condition contract requires.
 */
package com.iqiyi.video.qyplayersdk.control;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MessageLock {
	private final ReentrantLock lock;
	private final Condition condition;

	public MessageLock() {
		lock = new ReentrantLock();
		condition = lock.newCondition();
	}

	public void await() throws InterruptedException {
		condition.await();
	}

	public void acquire() {
		lock.lock();
	}

	public void signal() {
		condition.signal();
	}

	public void release() {
		lock.unlock();
	}
}
