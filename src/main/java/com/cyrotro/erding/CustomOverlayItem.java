/*
 * Overlay item that also carries a file name, an index and the lines of a text file in the storage
 * folder. getFileArray rereads the named file on every call through SetFileArray and returns the
 * resulting line array.
 */
package com.cyrotro.erding;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CustomOverlayItem extends OverlayItem{

	protected String FileName;
	protected int Index;
	protected String fileArray[];

	public CustomOverlayItem(GeoPoint point, String title, String snippet, String filename) {
		super(point, title, snippet);
		this.FileName = filename;
	}
	
	public String getFileName(){
		return this.FileName;
	}
	
	public void setFileName(String filename){
		this.FileName = filename;
	}
	
	public int getIndex(){
		return this.Index;
	}
	
	public void setIndex(int Index){
		this.Index = Index;
	}
	
public void SetFileArray(String myFileName){
		
	String documentsPath = GlobalClass.getStoragePath();	
		
		try {
			
			File f = new File(documentsPath+myFileName);

			InputStream istr = new FileInputStream(f);
			InputStreamReader sr = new InputStreamReader(istr);
			BufferedReader br = new BufferedReader(sr);
			StringBuffer stringBuffer = new StringBuffer();
			
			String s1;
			// Each line is joined with "\n" and the text is split again below. split drops
			// trailing empty strings, so blank lines at the end of the file are lost.
			while ((s1 = br.readLine()) != null){
				stringBuffer.append(s1+"\n");
			}

			br.close ();
			sr.close ();
			istr.close ();
			
			
			this.fileArray = stringBuffer.toString().split("\n");
		
		}catch(Exception e){
			
			// When reading fails, the previous array is kept; it is null if no read has succeeded
			// before.
			e.printStackTrace();
		}
		
	}
	
	public String[] getFileArray(String FileName){
		
		SetFileArray(FileName);
		
		return this.fileArray;
		
	}

	public String getStoragePath(){
		return GlobalClass.getStoragePath();
	}


}
