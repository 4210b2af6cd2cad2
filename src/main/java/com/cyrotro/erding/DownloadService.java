/*
 * Background service that runs one download pass per intent. It marks a download as running and
 * takes the icon resolution from the "SIZE" extra. It then sets up FTPTransaction with that
 * resolution and fetches the master config file, which starts the parse. Finally it replies
 * through the "MESSENGER" extra.
 */
package com.cyrotro.erding;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

public class DownloadService extends IntentService {
	String mResolution="Icon-mdpi";
	
	public DownloadService() {
        super("DownloadService");
    }

	@Override
	protected void onHandleIntent(Intent intent) {
		
		GlobalClass.setIsDownloading(true);
		Bundle extras = intent.getExtras();
        if(extras !=null)
        {
            mResolution =extras.getString("SIZE");
          
        }
		
		try {
			// The constructor call matters for its side effect: it sets the static icon folder
			// that later icon downloads depend on.
			new FTPTransaction(GlobalClass.getStoragePath(),mResolution);
			FTPTransaction.downloadVersionFiles("masterconfigfile.txt");
			
			
		} catch (Exception e) {
			e.printStackTrace();
			// On success the flag stays set here; ActionController.checkNextAction clears it once
			// its queue is empty.
			GlobalClass.setIsDownloading(false);
		}   
		// Reports the end of the run to the starting screen, whose handler clears the downloading flag.
		Message msg = Message.obtain();
		msg.arg1 = Activity.RESULT_OK;
		msg.obj = GlobalClass.getStoragePath();
		try {
			((Messenger) extras.get("MESSENGER")).send(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
