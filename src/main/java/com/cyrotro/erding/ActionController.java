/*
 * Keeps a shared queue of file actions and works through it one entry at a time. addAction appends
 * entries, and checkNextAction runs the head entry through executeAction. Each branch removes that
 * entry and calls checkNextAction again until the queue is empty; then the version control file is
 * saved and the global downloading flag is cleared. The queue is static, so every instance shares
 * it. contentCheckOK screens downloaded text files, and isInsideFolder screens deletions.
 */
package com.cyrotro.erding;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class ActionController {
	
	/**
	 * Flat list of triples: the action ordinal as a decimal string, the file name, and the target
	 * version. Every add and every removal handles exactly three elements, so the head triple
	 * always starts at index 0.
	 */
	private static ArrayList<String> myActionArray = new ArrayList<String>();
	static String mTAG = "FTPConnect";
	
	VersionController mVersionController;
	
	/**
	 * executeAction switches on these ordinals (0 to 3), so reordering the constants changes which
	 * branch each action takes.
	 */
	enum actioncode{
		ACTION_COPY,
		ACTION_CONFIG,
		ACTION_DELETE,
		ACTION_LOG
	}
	
	
	/**
	 * Returns true for names not ending in ".txt" and when reading fails. Otherwise it returns
	 * true only if the first line contains the name without ".txt", ignoring case. Example:
	 * "poi.txt" with first line "# POI list" gives "poi" inside "# poi list", so true.
	 */
	public static Boolean contentCheckOK(String myFileName){
		//checks if the file name appears in the first line of a text file. If it does not the file is denied
		
		Boolean myResponse=true;
		
		if(myFileName.endsWith(".txt")==false){
			return true;
		}else{
			try{//textfile
				File f = new File(GlobalClass.getStoragePath()+myFileName);
				
				InputStream istr = new FileInputStream(f);
				InputStreamReader sr = new InputStreamReader(istr);
				BufferedReader br = new BufferedReader(sr);
				StringBuffer stringBuffer = new StringBuffer();
				
				
				String s1 = br.readLine();
				
				stringBuffer.append(s1);
				
				String strLine=stringBuffer.toString();
				
				br.close ();
				sr.close ();
				istr.close ();
				
				
				String myFileShortName = myFileName.substring(0,myFileName.length()-4);
				if(strLine.toLowerCase(Locale.getDefault()).contains(myFileShortName.toLowerCase(Locale.getDefault()))){
					myResponse= true;
				}else{
					myResponse=false;
					Log.e(mTAG,"File "+myFileName+" denied due to bad label");
				}
				
				
			}catch(Exception e){
				e.printStackTrace();
				myResponse =true;
			}
		}
		return myResponse;
	}
	
	public void addAction(String myActionString,String myFileName,String myTargetVersionNumber){
		if(myFileName!=null&&myTargetVersionNumber!=null){
	
			// valueOf throws IllegalArgumentException for a string that is not a constant name;
			// "ACTION_DELETE" becomes ordinal 2, stored as "2".
			int actioncodenumber = actioncode.valueOf(myActionString).ordinal();
		
			myActionArray.add(""+actioncodenumber);
			myActionArray.add(myFileName);
			myActionArray.add(myTargetVersionNumber);
		}
	}
	
	public void checkNextAction(){
		
		int myCount = myActionArray.size();
		
		if(myCount>0){
		
			executeAction();
			
		}else{
			Log.e(mTAG,"We got all files! ");
			
			VersionController.saveVersionControlFile2Disk();
			GlobalClass.setIsDownloading(false);
			
		}
	}
	
	private void executeAction(){
		
		String documentspath = GlobalClass.getStoragePath();
		
		// Each branch calls checkNextAction itself, so a queue of n triples runs as one call chain
		// nested n levels deep on the calling thread.
		switch(Integer.parseInt(myActionArray.get(0))){
		
		case 0: // download file ACTION_COPY
			
			// check if file already exists in filesystem
			
			String myWritePath = documentspath+myActionArray.get(1);
			
			File myWritePathfile = new File(myWritePath);
			
			if (myWritePathfile.exists()) {
				
				// delete action from action array
				
				myActionArray.remove(0);
				myActionArray.remove(0);
				myActionArray.remove(0);
				
				
				checkNextAction();
				
			} else {
				
				FTPTransaction.downloadVersionFiles(myActionArray.get(1));
				
				
				// delete action from action array after
				
				myActionArray.remove(0);
				myActionArray.remove(0);
				myActionArray.remove(0);
				
				
				checkNextAction();
			}
			break;
		
		case 1://ACTION_CONFIG
			
			// The download finishes before updateLoadedFile records the file name with the target
			// version from the same triple.
			FTPTransaction.downloadVersionFiles(myActionArray.get(1));
			
			VersionController mVersionControllerconf = new VersionController();
			mVersionControllerconf.updateLoadedFile(myActionArray.get(1), myActionArray.get(2));
			
			// delete action from action array after loading the file
			
			myActionArray.remove(0);
			myActionArray.remove(0);
			myActionArray.remove(0);
			
			checkNextAction();
			
			
			break;
	
		case 2: //ACTION_DELETE
			
			String deletepath = documentspath+myActionArray.get(1);
			
			File delpathfile = new File(deletepath);
			// Names such as "../x" that resolve outside the storage folder are not deleted; the
			// triple is removed either way.
			if(!isInsideFolder(documentspath, myActionArray.get(1))){
				Log.e(mTAG,"File "+myActionArray.get(1)+" is outside the storage folder");
			}else if(delpathfile.exists()){
				delpathfile.delete();
			}
			
			// just delete action from array
			
			myActionArray.remove(0);
			myActionArray.remove(0);
			myActionArray.remove(0);
			
			checkNextAction();
			
			break;
		default:
			break;
		}
	}	

	private static boolean isInsideFolder(String folder, String fileName) {
		try {
			// Canonical paths resolve "..": folder "/data/app/" with name "../x.txt" gives
			// "/data/x.txt", which lacks the prefix "/data/app/", so the result is false. An
			// IOException also gives false. The added separator keeps "/data/app2/f" from matching
			// "/data/app".
			String basePath = new File(folder == null || folder.length() == 0 ? "." : folder).getCanonicalPath();
			String targetPath = new File(folder + fileName).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

}
