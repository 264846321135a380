/*
 * Shows a speed tip toast on MainActivity.instance when a message's bundle holds message_type 10;
 * a missing type or any other value is ignored.
 */
package com.soltevo.android.dd.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soltevo.android.utils.DialogUtils;

class SpeedHintHandler extends Handler
{
	@Override
	public synchronized void handleMessage(Message msg)
	{
		Bundle bundle=msg.getData();
		Integer message_type=(Integer)bundle.get("message_type");
		if(message_type!=null && message_type.intValue()==10)
		{
			DialogUtils.showShortTopToast(MainActivity.instance, "See \"Settings\" Menu for Increasing Speed");
		}
		
	}
	
}
