/*
 * Fetches single files from an FTP server into the storage folder. downloadVersionFiles connects,
 * logs in and lists the remote directory, and downloads only on an exact name match. Text files
 * must pass the first-line label check, and a ".tmp" copy is kept. Fetching the master config file
 * also starts parsing it. The icon subfolder comes from a static field set by the constructor, so
 * one FTPTransaction must exist before icon files are requested.
 */
package com.cyrotro.erding;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FTPTransaction{

	 public static String ftpHost = "ftp.downloads.example";
	 public static String ftpUserName = "FTP_USER";
	 public static String ftpPassword = "FTP_PASSWORD";
	 public static String ftpRemoteDownloadDirectory = "download/";
	 
	 /**
	  * Shared by every call; holds a value such as "Icon-mdpi".
	  */
	 static String downloadIconFolderName;
	 String mStoragePath;
	 
	 public static String mTAG = "FTPConnect";

	FTPTransaction(String myStoragePath,String myResolution){	 
		 this.mStoragePath=myStoragePath;
		 	setDownloadIconFolderName(myResolution);
	}
	
	private void setDownloadIconFolderName(String myResolution){
		downloadIconFolderName=myResolution;
	}
	
public static void downloadVersionFiles(String filetodownload) {
        

        
        FTPClient  ftpClient =  new FTPClient ( );
		Boolean fileExists = false;
		String DownloadDirectory;

		// Any name containing "Icon" or "icon" is looked up in a resolution subfolder:
		// "Icon-xxhdpi" gives "download/xxhdpi/". This step runs outside the try, so an unset
		// folder name raises to the caller.
		if(filetodownload.contains("Icon")||filetodownload.contains("icon")){
			
			String SubFolderName = downloadIconFolderName.replace("Icon-", ""); //mdpi // xxhdpi
			
			DownloadDirectory = ftpRemoteDownloadDirectory + SubFolderName +"/";
			
			
		}else{
			DownloadDirectory = ftpRemoteDownloadDirectory;
		}
		
		
		Log.e(mTAG,"downloading file path="+DownloadDirectory+filetodownload);
		
		 

			try {

	            ftpClient.connect( ftpHost);  

	            if ( ftpClient.login( ftpUserName,  ftpPassword)) {

	                 // Passive mode has the client open the data connections instead of the server
	                 // connecting back.
	                 ftpClient.enterLocalPassiveMode();

	                 ftpClient.cwd(DownloadDirectory);

	                String[] strArrQuesFiles = ftpClient.listNames();

	                int intcnt = 0;
	                
	                // On a match the loop breaks, which leaves intcnt at the matching entry used
	                // by all later steps.
	                for(intcnt = 0; intcnt < strArrQuesFiles.length; intcnt++)
	                {
			               
			                	if(strArrQuesFiles[intcnt].equals(filetodownload))
	                		{
	                			fileExists = true;
	                			break;            
	                		}

	                	}
	                
	                // Both the listed name and the requested name must resolve inside storage, so
	                // names like "../x" are never written.
	                if (fileExists && !(isInsideFolder(GlobalClass.getStoragePath(), strArrQuesFiles[intcnt])
	                		&& isInsideFolder(GlobalClass.getStoragePath(), filetodownload))) {
	                	Log.e(mTAG,"file "+strArrQuesFiles[intcnt]+" is outside the storage folder");
	                	fileExists = false;
	                }
	                
	                if (fileExists){
	                	
	                	
                			
                				// Images and PDFs are fetched in binary mode. Other files use the
                				// client's default ASCII type, which can convert line endings.
                				if(strArrQuesFiles[intcnt].endsWith(".png")||strArrQuesFiles[intcnt].endsWith(".jpg")||strArrQuesFiles[intcnt].endsWith(".jpeg")||strArrQuesFiles[intcnt].endsWith(".pdf")) {
		                			
                					
		                			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		
		            	            BufferedOutputStream objBoutput = new BufferedOutputStream(new FileOutputStream(GlobalClass.getStoragePath()+strArrQuesFiles[intcnt]));
		
		            	            objBoutput.flush();
		            	            try {
		            	            ftpClient.retrieveFile(strArrQuesFiles[intcnt], objBoutput);
		            	            } finally {
		            	            objBoutput.close();
		            	            }
		                			
		                		}else{	//ascii text file
		                			
		                			File objfile = new File(GlobalClass.getStoragePath()+strArrQuesFiles[intcnt]);
		                			FileOutputStream  objFos = new FileOutputStream(objfile);
		                			try {
		                			 ftpClient.retrieveFile(strArrQuesFiles[intcnt], objFos);
		                			} finally {
		                			objFos.close();
		                			}
		                			
		                			// A text file whose first line lacks its own name is deleted.
		                			// Otherwise its content is copied to a file with ".tmp" in
		                			// place of ".txt", for example "poi.txt" to "poi.tmp".
		                			if(ActionController.contentCheckOK(filetodownload)){  //check if file is OK
			                			
		                				//get input stream
			                			InputStream in;
										try {
											in = new FileInputStream(GlobalClass.getStoragePath()+filetodownload);
											// replace removes every ".txt" occurrence in the name,
											// not only the extension.
											String filenameWithoutextension = filetodownload.replace(".txt", "");
		                			    	OutputStream out = new FileOutputStream(GlobalClass.getStoragePath()+filenameWithoutextension+".tmp");
		
		                			    	  // Transfer bytes from in to out
		                			        byte[] buf = new byte[1024];
		                			        int len;
		                			        // Copies in 1024-byte blocks until read returns -1 at
		                			        // end of file.
		                			        while ((len = in.read(buf)) != -1) {
		                			            out.write(buf, 0, len);
		                			        	}
		                			        in.close();
		                			        out.flush();
		                			        out.close();
										} catch (Exception e) {
											e.printStackTrace();
										}
		                            	
		                			} else{
		                				Log.e(mTAG,"content check failed");
		                				objfile.delete();
		                			}
		                			
		                		}
	                			
	                		 
	                	// Parsing starts only after the file has been written, and it reads from
	                	// the global storage path.
	                	if(strArrQuesFiles[intcnt].contains("masterconfigfile.txt")){
	                
	            
	                		Parse parse = new Parse(GlobalClass.getStoragePath());
	                		parse.parseMasterConfigFile();
	                
	                	}
	                }
	            
	            } else {

	                Log.e(mTAG,"download user name, password false");
	            }

	        } catch (Exception e) {

	        	Log.e(mTAG,"downloadVersionFiles "+filetodownload+" exception: " + e.getMessage()); 
	            e.printStackTrace();

	        }

	        // Logout and disconnect are tried after both success and failure. Their errors are
	        // only printed, so one failing does not skip the other.
	        try {
	             ftpClient.logout();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        try {
	             ftpClient.disconnect();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
		
    }

	/**
	 * Same canonical-path test as in ActionController: true only when folder plus fileName
	 * resolves beneath folder, and false on IOException.
	 */
	private static boolean isInsideFolder(String folder, String fileName) {
		try {
			String basePath = new File(folder == null || folder.length() == 0 ? "." : folder).getCanonicalPath();
			String targetPath = new File(folder + fileName).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}



}
