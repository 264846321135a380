/*
 * Closes a transfer's streams and connection, skipping null arguments. Below API 19 the connection
 * is disconnected on the calling thread. From API 19 up it is disconnected on a new
 * DisconnectRunnable thread, so the call returns without waiting for it.
 */
package com.soltevo.android.td.lib;

import android.os.Build;

import com.soltevo.android.utils.DialogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpUtils {
		
		public static void disconnect(HttpURLConnection urlConnection, InputStream inS, OutputStream out){
			
			DialogUtils.logDebug("HttpUtils", "disconnect Disconnecting");
			
			// The streams close inline on the calling thread; below API 19 the connection does too.
				if (inS != null) 
				{
					DialogUtils.logDebug("HttpUtils", "Closing in stream");
					
					// A failed close is printed and ignored, so the output stream and the
					// connection are still closed.
					try {
						inS.close();
					} catch (IOException e) {						
						e.printStackTrace();
					}
		           
		        }
				
				if (out != null) 
				{
					DialogUtils.logDebug("HttpUtils", "Closing out stream");
					
					try {
						out.close();
					} catch (IOException e) {						
						e.printStackTrace();
					}
		           
		        }
				 
			if(Build.VERSION.SDK_INT<19){ //prior Kit Kat
				if(urlConnection != null){
					DialogUtils.logDebug("HttpUtils", "Closing disconnect Detected prior Kit Kat version disconnecting started");	 	
					
					urlConnection.disconnect();
					
					DialogUtils.logDebug("HttpUtils", "Closing disconnect Detected prior Kit Kat version disconnecting finish");	 	
					
				
				}
				
				
			}
			else{
				DialogUtils.logDebug("HttpUtils", "Closing disconnect Detected Kit Kat and above");	 				
			
				// From API 19 the connection is disconnected on a low-priority background thread.
				Thread t = new Thread( new DisconnectRunnable(urlConnection) );
				// The caller does not wait for this thread. A null connection is left to
				// DisconnectRunnable's own null check.
				t.setPriority(Thread.MIN_PRIORITY);
				t.setName("DisconnectThread");
				t.start();
				
				
			}
	
		}
}
