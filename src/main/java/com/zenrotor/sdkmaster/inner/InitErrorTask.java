/*
 * Runnable posted to the main handler when native SDK init fails; it passes the numeric code as a
 * string, plus the message, to notifyInitError.
 */
package com.zenrotor.sdkmaster.inner;

class InitErrorTask implements Runnable
{
	final int code;
	final String message;
	final SdkInitCallback callback;

	InitErrorTask(final SdkInitCallback callback, final int code, final String message) {
		this.callback = callback;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		this.callback.manager.notifyInitError(String.valueOf(this.code), this.message);
	}
}
