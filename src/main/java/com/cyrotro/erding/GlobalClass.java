/*
 * Application subclass whose static fields hold state shared across the app: the storage folder
 * path used to build file paths, a flag marking a running download, and a background flag. It also
 * maps color names to color ints.
 */
package com.cyrotro.erding;

import android.app.Application;
import android.graphics.Color;

public class GlobalClass extends Application {
	
/**
 * Null until setStoragePath is called. Callers build paths by plain concatenation, so the value
 * must end with a separator.
 */
public static String StoragePath = null;
public static Boolean isDownloading=false;
public static Boolean inBackground=false;
protected String FileName;




public static Boolean getInBackground(){
	return inBackground;
}

public static void setInBackground(Boolean inBackground){
	GlobalClass.inBackground=inBackground;
}

public static Boolean getIsDownloading(){
	return isDownloading;
}

public static void setIsDownloading(Boolean isDownloading){
	GlobalClass.isDownloading=isDownloading;
}



public String getFileName(){
	return this.FileName;
}

public void setFileName(String filename){
	this.FileName = filename;
}

public static String getStoragePath() {
	return StoragePath;
}

public static void setStoragePath(String myStoragePath) {
	StoragePath = myStoragePath;
}


/**
 * Matches by suffix, so "title_red" gives red. Unknown names give white, and a null name throws.
 * "darkgray" and "lightgray" are tested before "gray", which would otherwise catch them.
 */
int getColorFromString(String myColorName) {

	int TextColor = Color.WHITE;

	if (myColorName.endsWith("black")) {
		TextColor = Color.BLACK;
	} else if (myColorName.endsWith("darkgray")) {
		TextColor = Color.DKGRAY;
	} else if (myColorName.endsWith("lightgray")) {
		TextColor = Color.LTGRAY;
	} else if (myColorName.endsWith("white")) {
		TextColor = Color.WHITE;
	} else if (myColorName.endsWith("gray")) {
		TextColor = Color.GRAY;
	} else if (myColorName.endsWith("red")) {
		TextColor = Color.RED;
	} else if (myColorName.endsWith("green")) {
		TextColor = Color.GREEN;
	} else if (myColorName.endsWith("blue")) {
		TextColor = Color.BLUE;
	} else if (myColorName.endsWith("cyan")) {
		TextColor = Color.CYAN;
	} else if (myColorName.endsWith("magenta")) {
		TextColor = Color.MAGENTA;
	}
	// my own colors
	else if (myColorName.endsWith("orange")) {
		// Colors without a Color constant are built from RGB; "clear" and "lighttext" below both
		// map to dark gray.
		TextColor = Color.rgb(255, 128, 64);
	} else if (myColorName.endsWith("purple")) {
		TextColor = Color.rgb(117, 95, 194);
	} else if (myColorName.endsWith("brown")) {
		TextColor = Color.rgb(128, 64, 64);
	} else if (myColorName.endsWith("clear")) {
		TextColor = Color.DKGRAY;
	} else if (myColorName.endsWith("lighttext")) {
		TextColor = Color.DKGRAY;
	}

	return TextColor;

}

}
