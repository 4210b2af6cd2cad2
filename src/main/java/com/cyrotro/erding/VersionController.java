package com.cyrotro.erding;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class VersionController {
	static String mTAG = "FTPConnect";
    public static  ArrayList<String> mVersionControlArray;
    /**
     * These are offsets inside a record. Offset 0 is the file name and offset 4 is the separator.
     */
    private static int VERSION_SERVER=1, VERSION_LOADED=2, VERSION_USED=3, VERSION_RECORD_SIZE=5;
    
	 VersionController() {
	}
  
	    //to read the file of version controller and store it in an array
	    public static void ReadVersioncontrollerFile() {
	    	String versionControllerString="";
	    	try {
	        File file = new File(GlobalClass.getStoragePath()+"versioncontrolfile.txt");
	        if (!file.exists()) return;
	        InputStream fis = new FileInputStream(file);
	        InputStreamReader isr = new InputStreamReader(fis);
	        BufferedReader br = new BufferedReader(isr);
	        StringBuffer stringBuffer = new StringBuffer();
	        String inputString;
	        while ((inputString = br.readLine()) != null) {
	        	stringBuffer.append(inputString + "\n");
	        }
	        versionControllerString = stringBuffer.toString();
			br.close();
	        isr.close();
	        fis.close();

	        }
	      catch (Exception e) {

	         Log.e(mTAG, "exception: "+e.getMessage());
	         e.printStackTrace();
	      } 
	      // If reading fails, the empty string splits into a one-element list holding "", so the
	      // list is not null afterwards. If the file is missing, the method returns early and
	      // leaves the list unchanged.
	      mVersionControlArray  = new ArrayList<String>(Arrays.asList(versionControllerString.split("\n")));
	}
	  
	    //to update mVersionController control array
	    //records of the array start at index 9, each record:
	    //filename, versionFromServer, versionLoaded, versionInUse, separator
	    public Boolean isNewVersion(String fileName, String myNewServerVersion) {
	    	int i;
	    	// Records start at index 9 and repeat every VERSION_RECORD_SIZE lines. Only records
	    	// with all five lines in the list are searched. matches() treats fileName as a regular
	    	// expression, not a literal.
	    	for (i=9; i<=mVersionControlArray.size()-VERSION_RECORD_SIZE; i+=VERSION_RECORD_SIZE) {
	    		if (mVersionControlArray.get(i).matches(fileName)){
	    			//file found!, update and return True -> Download
    				if (mVersionControlArray.get(i+VERSION_LOADED).matches(myNewServerVersion)){
    					//version still unchanged
    					return false;
    				}
    				else {
    					mVersionControlArray.set(i+VERSION_SERVER, myNewServerVersion);
    					return true;
    				}
	    		}
	    	}
	    	//filename hasn't been found in controller file
			int filenameIndex = i, lastRecordSize = mVersionControlArray.size()-filenameIndex; 
			//correct size for new filename?
			if (lastRecordSize==VERSION_RECORD_SIZE-1) {
				//new record must be generated
				filenameIndex+=VERSION_RECORD_SIZE;
				lastRecordSize = 0;
			}

        	Log.e(mTAG, "VC: new file found= "+fileName+" lastRecordSize= "+lastRecordSize);
        	// Each field first overwrites any leftover slot of the partial record, counting
        	// lastRecordSize down, and is appended once the slots run out. This keeps the
        	// five-line record layout.
        	if (lastRecordSize>0) {
        		mVersionControlArray.set(filenameIndex, fileName);
        		lastRecordSize-=1;
        	} else {
        		// A non-blank last line is followed by an empty line before the appended record,
        		// so the new file name starts on its own line after the previous separator.
        		if (mVersionControlArray.get(mVersionControlArray.size()-1).length()>1){
        			mVersionControlArray.add("");
    			}
        		mVersionControlArray.add(fileName);
        	}
			filenameIndex+=1;
	    	if (lastRecordSize>0) {
	    		mVersionControlArray.set(filenameIndex, myNewServerVersion);
	    		lastRecordSize-=1;
	    	} else {
	    		mVersionControlArray.add(myNewServerVersion);
	    	}

			filenameIndex+=1;
	    	if (lastRecordSize>0) {
	    		mVersionControlArray.set(filenameIndex, "111210");
	    		lastRecordSize-=1;
	    	} else {
	    		mVersionControlArray.add("111210");
	    	}
			filenameIndex+=1;
	    	if (lastRecordSize>0) {
	    		mVersionControlArray.set(filenameIndex, "111210");
	    		lastRecordSize-=1;
	    	} else {
	    		mVersionControlArray.add("111210");
	    	}	    	
	    	
			filenameIndex+=1;
	    	if (lastRecordSize>0) {
	    		mVersionControlArray.set(filenameIndex, ",\n");
	    		lastRecordSize-=1;
	    	} else {	    	
	    		mVersionControlArray.add(".\n");
	    	}
			
	    	
	    	saveVersionControlFile2Disk();
	    	return true;
	    }
	    
	    //to save the array to the controlfile
	    public static void saveVersionControlFile2Disk() {
	        File file = new File(GlobalClass.getStoragePath()+"versioncontrolfile.txt");
	        if (file.exists()){
	        	// The file is deleted first because the writer below opens in append mode. Without
	        	// the delete, the lines would be added to the old content.
	        	file.delete();
	        }
			try {
	             //BufferedWriter for performance, true to set append to file flag
	         	file.createNewFile();
	        	BufferedWriter buf = new BufferedWriter(new FileWriter(file, true)); 
	        	for (int i=0; i<mVersionControlArray.size(); i++){
	        		buf.append(mVersionControlArray.get(i)) ;
	        		buf.newLine();
	        	}
	            buf.flush();
	            buf.close();
	          }
	         catch (Exception e) {
	            e.printStackTrace();
	          }
        	//read again the disk file
        	ReadVersioncontrollerFile();

	    }
	    
	    //looks if one fileversion has been loaded, but not used
	    //if a new Version has been loaded we first return true, to read the new file from disk
	    //but second time (no other new version available) false
	    public static Boolean hasNewLoadedFile(String fileInUse) {
	    	// A missing or empty list, or a name that is not found, returns true, so the caller
	    	// reads the file from disk again.
	    	if ((mVersionControlArray==null)||(mVersionControlArray.size()<=0)) {
		    	Log.e(mTAG, "version control array=null!!!");
	    		return true;
	    	}
	    	for (int i=9; i<=mVersionControlArray.size()-VERSION_RECORD_SIZE; i+=VERSION_RECORD_SIZE) {
	    		if (mVersionControlArray.get(i).matches(fileInUse)){
	    			//file found!, mark the loaded version as used and return true
    				if (mVersionControlArray.get(i+VERSION_LOADED).matches(mVersionControlArray.get(i+VERSION_USED))){
    					//version still unchanged
    					return false;
    				}
    				else {
    					// Copies loaded into used and saves at once, so the next call returns
    					// false for the same version.
    					mVersionControlArray.set(i+VERSION_USED, mVersionControlArray.get(i+VERSION_LOADED));
    			    	saveVersionControlFile2Disk();
    					return true;
    				}
	    		}
	    	}
	    	Log.e(mTAG, fileInUse+" not found!");
	    	return true;
	    }
	    
	    //stores the loaded version of a downloaded file
	    public void updateLoadedFile(String fileDownloaded, String fileVersion) {
	    	for (int i=9; i<=mVersionControlArray.size()-VERSION_RECORD_SIZE; i+=VERSION_RECORD_SIZE) {
	    		if (mVersionControlArray.get(i).matches(fileDownloaded)) {
	    			// Only the list is changed here; the change reaches disk on the next
	    			// saveVersionControlFile2Disk call.
	    			mVersionControlArray.set(i+VERSION_LOADED, fileVersion);
    				break;
	    		}
	    	}
	    }
	    
}
