/*
 * Runnable posted after native init succeeds: it runs the server start-up check when login is
 * enabled, otherwise it reports init success directly.
 */
package com.zenrotor.sdkmaster.inner;

class InitSuccessTask implements Runnable
{
	final SdkInitCallback callback;

	InitSuccessTask(final SdkInitCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		if (this.callback.manager.loginEnabled) {
			InnerSdkManager.startUpCheck(this.callback.manager, this.callback.startUp);
		}
		else {
			this.callback.manager.notifyInitSuccess("200", "初始化成功！");
		}
	}
}
