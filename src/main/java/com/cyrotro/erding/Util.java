/*
 * Provides static helpers for an Android app: logging, network state, name-to-color and
 * title-to-icon mapping, and preparing configuration files in a storage directory.
 * checkExternalMedia chooses that directory and stores it in GlobalClass. WriteLog,
 * createTempFiles and iconImageFixedRecord all build their paths from
 * GlobalClass.getStoragePath(), so it has to be set before they run. createTempFiles restores
 * missing or near-empty configuration files from the bundled assets, copies each one to a .tmp
 * sibling, and then has VersionController load versioncontrolfile.txt, which is one of the files
 * it has just prepared.
 */
package com.cyrotro.erding;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class Util {
	public void LogE(String TAG, String data) {
		Log.e(TAG, data );
	}
	
	/**
	 * The arguments are discarded, so only LogE reaches the system log.
	 */
	public void LogD(String TAG, String data) {
	}
    /**
     * Returns true while an active network is connected or still connecting. It returns false when
     * there is no active network, in which case getActiveNetworkInfo gives null.
     */
    public Boolean getNetworkState(Context mContext) {
    	ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = conMgr .getActiveNetworkInfo();
    	if (netInfo != null&& netInfo.isConnectedOrConnecting()) {
    		return true;
    	} else {
    		return false;
   		}  
    }
    /**
     * Appends one line per call to log.txt, in the form "h:m:s d-m-y message". An IOException is
     * printed to the console and is not passed on to the caller.
     */
    public static void WriteLog(String data) {
    	
    	Calendar c;
        c = Calendar.getInstance( );
    	// Calendar.MONTH is zero-based, so 1 is added and January is written as 1. The fields are
    	// not zero-padded, so 9:05 appears as 9:5.
    	String Date=c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND)+" "+c.get(Calendar.DATE)+"-"+ (c.get(Calendar.MONTH)+1)+ "-"+c.get(Calendar.YEAR)+" ";
        // The path is joined by plain concatenation, so the stored storage path must end with "/".
        // checkExternalMedia's paths do.
        File logFile = new File(GlobalClass.getStoragePath()+"log.txt");
      	try {
             //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
            buf.append(Date+ data);
            buf.newLine();
            buf.flush();
            buf.close();
          }
         catch (IOException e) {
            e.printStackTrace();
          }
     }
    	 //name of the files
     	public static String defaultConfigFileName(int i) {
     		String s=null;
     		 switch(i){  
     	     case 0:  s="events";break;  case 1:  s="shopping";break;  
     	     case 2:  s="service";break;  case 3:  s="gastro";break;  
     	     case 4:  s="hotel";break;    case 5:  s="freizeit";break;  
     	     case 6:  s="verkehr";break;  case 7:  s="gesundheit";break;  
     	     case 8:  s="kirchen";break;  case 9:  s="impressum";break;  
     	     default:  
     	     }
     		 return s;
     	}
     	
     /**   
     * @param color String name
     * 
     * @return Color, or 1 for an unknown name
     */
    public static int getColor(String color)
    {
        // The comparisons ignore case, so "Black" and "BLACK" both match. A null name throws a
        // NullPointerException at this first comparison.
        if (color.equalsIgnoreCase("black")) { return Color.BLACK;}
        if (color.equalsIgnoreCase("darkGray")) { return Color.DKGRAY;}
        if (color.equalsIgnoreCase("lightGray")) { return Color.LTGRAY;}
        if (color.equalsIgnoreCase("clear")) { return 0x00000000;}
        if(color.equalsIgnoreCase("white")) { return Color.WHITE;}
        if(color.equalsIgnoreCase("gray")) { return Color.GRAY;}
        if(color.equalsIgnoreCase("red")) { return Color.RED;}
        if(color.equalsIgnoreCase("green")) { return Color.GREEN;}
        if(color.equalsIgnoreCase("blue")) { return Color.BLUE;}
        if(color.equalsIgnoreCase("cyan")) { return Color.CYAN;}
        if(color.equalsIgnoreCase("yellow")) { return Color.YELLOW;}
        if(color.equalsIgnoreCase("magenta")) { return Color.MAGENTA;}
        // Color.rgb sets full alpha, so these three colors are opaque.
        if(color.equalsIgnoreCase("orange")) { return Color.rgb(0xff,0x80,0x40);}
        if(color.equalsIgnoreCase("purple")) { return Color.rgb(0x9d,0x3c,0xff);}
        if(color.equalsIgnoreCase("brown")) { return Color.rgb(0xb9,0x7a,0x57);}
        return 1;   
    }
    public static void createTempFiles(Context context) {
        InputStream in = null;
        OutputStream out = null;
        String filename;
        int IMPRESSUM=9;
        // Handles 13 files. Indices 0 to 8 take their names from defaultConfigFileName. Index 9 is
        // roottableconfigfile, 10 is versioncontrolfile, 11 is fixedrecords, and 12 is extra1.
        for (int i = 0; i< 13; i++) {
        
	        if (i<IMPRESSUM) {
	        	filename = Util.defaultConfigFileName(i);
	        }
	        else  {
	        	if (i==IMPRESSUM) {
	                filename="roottableconfigfile";
	        	} else if (i==10) {
	                filename="versioncontrolfile";
	        	}
	        	else if (i==11) {
	                filename="fixedrecords";
	        	}
	        	else {
	                filename="extra1";
	        	}
	        }
	        String filenameExt=filename+".txt";
	        try {
	        	File fileName = new File(GlobalClass.getStoragePath()+filenameExt);
	    		// A file shorter than 5 bytes is treated like a missing one and is overwritten
	    		// from the asset of the same name under Configuration/. If the asset copy fails,
	    		// the error is only logged and processing continues.
	    		if ((!fileName.exists())||(fileName.length()<5))  {
	    			//copy Configuration file
	    		    AssetManager assetManager = context.getAssets();
	    		    	try {
	    		    	      InputStream inFile = assetManager.open("Configuration/"+filenameExt);
	    		    	      OutputStream outFile = new FileOutputStream(GlobalClass.getStoragePath()+filenameExt);
	    		    	      byte[] buffer = new byte[1024];
	    		    	      int length;
	    		    	      while ((length = inFile.read(buffer)) != -1)
	    		    	         outFile.write(buffer, 0, length);
	    		    	      inFile.close();
	    		    	      outFile.flush();
	    		    	      outFile.close();
	    		    	   } catch (Exception e)         {
		    		    	Log.e("tag", e.getMessage());
	    		    	      e.printStackTrace( );
	    		    	   }
	    		}
	        
	        in = new FileInputStream(fileName);
	        out = new FileOutputStream(GlobalClass.getStoragePath()+filename+".tmp");

	        // Every file, whether just restored or already present, is duplicated to name.tmp,
	        // replacing any earlier .tmp. If the .txt still does not exist, opening it throws, the
	        // outer catch logs the name, and the loop moves on to the next index.
	        copyFile(in, out);
	        in.close();
	        in = null;

	            out.flush();
	            out.close();
	            out = null;
	    	} catch(Exception e) { 
	    		Log.d("Util", "error while copying file= "+filenameExt);
	    		e.printStackTrace();
	    	} 
        }
        //to fill the version controller array at first start up
        VersionController.ReadVersioncontrollerFile();

    }

    /**
     * Copies in 1 KB chunks until read returns -1. It neither flushes nor closes either stream, so
     * the caller keeps ownership of both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }
    /**
     * The first matching rule wins, and the subtitle is checked before the title. For example, the
     * title "EC Bus" matches the Bus rule before it reaches the EC rule. Each length guard can
     * reject an exact name: the title "Bus" has length 3, fails the test 3 > 3, and falls through
     * to Icon_i_64.png.
     */
    public static String iconImageFixedRecord(String title, String subTitle) {
    	String imageFileName;
	    String documentsPath = GlobalClass.getStoragePath();
	    if ((subTitle.length()>11) && (subTitle.startsWith("Stellpl"))) {
	    	imageFileName="Icon_P_b26.png";
	    }
	    else if ((title.length()>9) && (title.contains("Sparkasse"))) {
	    	imageFileName="Icon_Sparkasse_64.png";
	    }
	    else if ((title.length()>10) && (title.contains("Raiffeisen"))) {
	    	imageFileName="Icon_Raiffeisen_64.png";
	    }
	    else if ((title.length()>7) && (title.contains("VR-Bank"))) {
	    	imageFileName="Icon_VR_64.png";
	    }
	    else if ((title.length()>9) && (title.contains("Wertstoffhof"))) {
	    	imageFileName="Icon_Recycling_64.png";
	    }
	    else if ((title.length()>9) && (title.contains("Streu-Split"))) {
	    	imageFileName="Icon_Split_64.png";
	    }
	    else if ((title.length()>3) && (title.contains("Bus"))) {
	    	imageFileName="Icon_Bus_64.png";
	    }
	    else if ((title.length()>2) && (title.startsWith("EC"))) {
	    	imageFileName="Icon_EC_64.png";
	    }
	    else if ((title.length()>10) && (title.startsWith("Tankstelle"))) {
	    	imageFileName="Icon_Tankstelle.png";
	    }
	    else if ((title.length()>9) && (title.startsWith("Sportpark"))) {
	    	imageFileName="Icon_Wellness_64.png";
	    }
	    else if ((title.length()>6) && (title.startsWith("S-Bahn"))) {
	    	imageFileName = "Icon_S_g64.png";
	    }
	    else {
	    	imageFileName = "Icon_i_64.png";
	    }
	    
	    // The method returns only the bare file name, not this full path.
	    String absFileName = documentsPath+imageFileName;
	    File file = new File(absFileName);
	    if(file.exists()) {
	        return imageFileName;
	    }
	    else {
	    	// The default icon is returned even though its own existence is not checked.
	    	return "Icon_i_64.png";
	    }
	}
	 //method for checking if external media is available; sets and returns the storage path
	public static String checkExternalMedia(){
	    boolean mExternalStorageAva = false;
	    boolean mExternalStorageWritable = false;
	    String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // Can read and write the media
	        mExternalStorageAva = mExternalStorageWritable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // Can only read the media
	        mExternalStorageAva = true;
	    } else {
	        // Can't read or write
	    	mExternalStorageAva = mExternalStorageWritable = false;

	    }
	    String mStoragePath;
	    // Only mounted, writable media gets a directory under external storage. Read-only and
	    // unavailable states both fall back to "/.cyrotro/" at the filesystem root.
	    if(mExternalStorageAva && mExternalStorageWritable)
	    	mStoragePath = Environment.getExternalStorageDirectory().getPath()+"/.cyrotro/";
	    else
	    	mStoragePath = "/.cyrotro/";
	    File file = new File(mStoragePath);
	    // The return value of mkdirs is ignored, so a directory that already exists is fine.
	    file.mkdirs();
	    // Publishes the path to every caller of GlobalClass.getStoragePath(). Calls made before
	    // this point read whatever value was stored earlier.
	    GlobalClass.setStoragePath(mStoragePath);

	    return mStoragePath;
	}
	
	
}
