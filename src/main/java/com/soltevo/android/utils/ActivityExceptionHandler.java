/*
 * Process-wide uncaught-exception handler that BaseActivity installs. An exception on a thread
 * whose name starts with AdWorker is only logged; any other goes to the handler that was default
 * before this one, or is rethrown wrapped when there was none.
 */
package com.soltevo.android.utils;

 class ActivityExceptionHandler implements Thread.UncaughtExceptionHandler {
    final Thread.UncaughtExceptionHandler defaultHandler;

    ActivityExceptionHandler(BaseActivity activity, Thread.UncaughtExceptionHandler defaultHandler) {
        this.activity = activity;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
			if(t.getName().startsWith("AdWorker")){
				DialogUtils.logDebug("ADMOB", "AdWorker thread thrown an exception." + e);
			}else if (defaultHandler != null){
				defaultHandler.uncaughtException(t, e);
			} else {
				throw new RuntimeException("No default uncaught exception handler.", e);
			}
    }

    final BaseActivity activity;
}
