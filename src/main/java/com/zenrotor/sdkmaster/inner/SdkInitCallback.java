/*
 * Receives the native init result and moves it to the main handler. Success queues
 * InitSuccessTask, while failure clears initSucceeded and then queues InitErrorTask. startUp
 * carries the reinit value on to the start-up check.
 */
package com.zenrotor.sdkmaster.inner;

import com.game.sdk.so.InitCallback;

class SdkInitCallback implements InitCallback
{
	final boolean startUp;
	final InnerSdkManager manager;

	SdkInitCallback(final InnerSdkManager manager, final boolean startUp) {
		this.manager = manager;
		this.startUp = startUp;
	}

	@Override
	public void onSuccess() {
		this.manager.postToMainHandler(new InitSuccessTask(this));
	}

	@Override
	public void onFailure(final int code, final String message) {
		this.manager.initSucceeded = false;
		this.manager.postToMainHandler(new InitErrorTask(this, code, message));
	}
}
