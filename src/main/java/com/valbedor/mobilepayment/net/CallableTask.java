/*
 * Wraps background work so an executor can run it as a Runnable or a Callable, and reports to a
 * TaskListener around it: onStart first, then onResult with the value from doWork, or onError with
 * the thrown Throwable, in which case call returns null. Subclasses supply only doWork.
 */
package com.valbedor.mobilepayment.net;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.Callable;

public abstract class CallableTask<V> implements Runnable, Callable<V> {
	protected TaskListener listener;
	/**
	 * Static, so clearing it affects every task: call then skips doWork and reports onError with a
	 * null Throwable instead of onResult.
	 */
	public static boolean callbacksEnabled = true;
	public boolean retryable;

	public CallableTask(TaskListener paramTaskListener) {
		this.listener = paramTaskListener;
	}

	@Override
	public void run() {
		// call already turns failures into onError callbacks, so run only prints anything that
		// still escapes.
		try {
			call();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public V call() {
		V permissive_object = null;
		try {
			if (listener != null) {
				listener.onStart(this);
			}

			if (callbacksEnabled) {
				permissive_object = doWork();
			} else {
				listener.onError(this, callbacksEnabled, retryable, null);
			}
		} catch (Throwable localThrowable) {
			if (listener != null) {
				listener.onError(this, callbacksEnabled, retryable,
						localThrowable);
			}

			return null;
		}

		if (listener != null && callbacksEnabled) {
			listener.onResult(this, permissive_object);
		}

		return (V) permissive_object;
	}

	public abstract V doWork() throws IOException, KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, CertificateException;
}
