package com.cyrotro.erding;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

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
			new FTPTransaction(GlobalClass.getStoragePath(),mResolution);
			FTPTransaction.downloadVersionFiles("masterconfigfile.txt");
			
			
		} catch (Exception e) {
			e.printStackTrace();
			GlobalClass.setIsDownloading(false);
		}   
	}

}
