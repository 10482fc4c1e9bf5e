/*
 * Runs queued MessageTask objects one at a time, in the order they were added, on a single
 * background thread. Any thread may add tasks. While the queue is empty the worker waits on the
 * shared lock's condition, and it wakes on each add or on terminate. After terminate, new tasks
 * are refused and the worker runs whatever is still queued before it exits.
 */
package com.iqiyi.video.qyplayersdk.control;

import com.iqiyi.video.qyplayersdk.control.message.MessageTask;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageHandler {

	private final Queue<MessageTask> messageQueue = new ConcurrentLinkedQueue<MessageTask>();
	private final MessageLock lock = new MessageLock();
	private final AtomicBoolean terminated = new AtomicBoolean(false);

	public MessageHandler() {
		// The executor holds one long-running task; calling shutdown right after execute lets the
		// thread end once that loop returns.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				Thread.currentThread().setName("MessageHandlerThread");
				PlayerLog.debug("PLAY_SDK_CORE", "MessagesHandlerThread", "; start worker thread.");
				do {
					handleNextMessage();
				} while (!terminated.get());

				// run whatever is still queued after termination
				while (!messageQueue.isEmpty()) {
					drainMessage();
				}

				PlayerLog.debug("PLAY_SDK_CORE", "MessagesHandlerThread", "; finish worker thread.");
			}
		});
		executor.shutdown();
	}

	/**
	 * Waits when the queue is empty and the handler is not terminated. The wakeup can come from terminate with nothing queued, so
	 * poll may return null.
	 */
	private void handleNextMessage() {
		lock.acquire();
		PlayerLog.debug("PLAY_SDK_CORE", "MessagesHandlerThread", "; mPlayerMessagesQueue " + messageQueue);
		// Both the check and the await happen while the lock is held, so a signal from addMessage
		// or terminate cannot land between the check and the wait.
		if (messageQueue.isEmpty() && !terminated.get()) {
			try {
				PlayerLog.debug("PLAY_SDK_CORE", "MessagesHandlerThread", "; queue is empty, wait for new messages");
				lock.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
				PlayerLog.error("PLAY_SDK_CORE", "MessagesHandlerThread", "; InterruptedException");
			}
		}

		// The poll happens under the lock, but the task runs after the lock is released, so
		// addMessage is not blocked while a task executes.
		MessageTask messageTask = messageQueue.poll();
		lock.release();

		PlayerLog.debug("PLAY_SDK_CORE", "MessagesHandlerThread", "; poll message " + messageTask);
		if (messageTask != null) {
			messageTask.beforeExecute();
			messageTask.execute();
			messageTask.afterExecute();
		}
	}

	/**
	 * Polls without waiting; it is called only after termination and only while the queue was just
	 * seen non-empty.
	 */
	private void drainMessage() {
		lock.acquire();
		PlayerLog.debug("PLAY_SDK_CORE", "MessagesHandlerThread", "; mPlayerMessagesQueue " + messageQueue);
		MessageTask messageTask = messageQueue.poll();
		lock.release();

		PlayerLog.debug("PLAY_SDK_CORE", "MessagesHandlerThread", "; poll message " + messageTask);
		messageTask.beforeExecute();
		messageTask.execute();
		messageTask.afterExecute();
	}

	public void addMessage(MessageTask task) {
		// A task added after terminate is logged and dropped, never run.
		if (terminated.get()) {
			PlayerLog.debug("PLAY_SDK_CORE", "MessagesHandlerThread", " ==>> MessagesHanderThread has been terminated. ", task);
			return;
		}

		PlayerLog.debug("PLAY_SDK_CORE", "MessagesHandlerThread", ">> addMessage, lock " + task);
		lock.acquire();
		messageQueue.add(task);
		lock.signal();
		PlayerLog.debug("PLAY_SDK_CORE", "MessagesHandlerThread", "<< addMessage, unlock " + task);
		lock.release();
	}

	public void terminate() {
		PlayerLog.debug("PLAY_SDK_CORE", "MessagesHandlerThread", " >> terminate the MessageHanderThread");
		// The flag is set before the lock is taken. The worker reads it under the lock, so it
		// either skips the wait or is woken by the signal that follows.
		terminated.set(true);
		lock.acquire();
		lock.signal();
		lock.release();
	}
}
