package com.soltevo.android.utils;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;

/**
 * Undoes URL.setURLStreamHandlerFactory, which the platform allows only once, so that new
 * connections use the built-in handlers again.
 */
public class UrlFactoryAccessor {

	public static void resetUrlStreamHandlerFactory() {
		try {
			Field factory = URL.class.getDeclaredField("factory");
			factory.setAccessible(true);
			// Both the factory and the cached handlers are cleared, since handlers the old factory
			// made stay cached otherwise.
			factory.set(null, null);
			Field handlers = URL.class.getDeclaredField("handlers");
			handlers.setAccessible(true);
			((Map) handlers.get(null)).clear();
		} catch (Exception e) {
			// These private fields may differ by runtime, and any failure here is only logged.
			DialogUtils.logError("UrlFactoryAccessor", "Could not reset the URL stream handler factory: " + e);
		}
	}
}
