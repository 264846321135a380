/*
 * Uncaught-exception handler that BaseFragment installs as the process default. A thread named
 * with the AdWorker prefix only has its exception logged; other exceptions go to the earlier
 * default handler, or are rethrown inside a RuntimeException when there is none.
 */
package com.soltevo.android.utils;

 class  FragmentExceptionHandler implements Thread.UncaughtExceptionHandler {
    final Thread.UncaughtExceptionHandler defaultHandler;

    FragmentExceptionHandler(BaseFragment fragment, Thread.UncaughtExceptionHandler defaultHandler) {
        this.fragment = fragment;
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

    final BaseFragment fragment;
}
