/*
 * The callbacks a CallableTask makes around its work: a start, then either a result or an error.
 */
package com.valbedor.mobilepayment.net;

public interface TaskListener {
	public void onStart(CallableTask<?> callableTask);

	public void onResult(CallableTask<?> callableTask, Object obj);

	public void onError(CallableTask<?> callableTask, boolean callbacksEnabled,
			boolean retryable, Throwable th);
}
