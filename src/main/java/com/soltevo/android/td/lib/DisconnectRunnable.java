/*
 * Disconnects one HttpURLConnection when run. HttpUtils.disconnect runs it on a low-priority
 * background thread from API 19 up. A null connection is skipped, which leaves only the start and
 * finish debug logs.
 */
package com.soltevo.android.td.lib;

import com.soltevo.android.utils.DialogUtils;

import java.net.HttpURLConnection;

class DisconnectRunnable implements Runnable {
	   private final HttpURLConnection connection;
	   
	   DisconnectRunnable(HttpURLConnection connection) {

	      this.connection = connection;
	   }

	   @Override
	   public void run() {
		   DialogUtils.logDebug("HttpUtils", "Closing Disconnect Thread started...");	 	
			
		   
		   if( connection != null )
		   {
			   DialogUtils.logDebug("HttpUtils", "Closing Conn Thread");	
		   
			  connection.disconnect();			
		   }
		   
		   DialogUtils.logDebug("HttpUtils", "Closing Disconnect Thread finish...");	
		   
	   }
}
