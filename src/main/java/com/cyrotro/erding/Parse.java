/*
 * Reads masterconfigfile.txt from the given storage path, splits it into lines and queues actions
 * on an ActionController. It queues a copy action for each listed file, plus config and delete
 * actions when VersionController reports a new version. checkNextAction runs after the try block,
 * so actions queued before any failure still start even when reading or scanning throws.
 */
package com.cyrotro.erding;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Parse 
{
	static String mTAG = "Parse";
	String mStoragePath;

	public Parse(String path)
	{
		mStoragePath = path;		
	}

	public void parseMasterConfigFile()
	{
		String fullFile;
		String[] masterConfigFileArray;
		
		VersionController versionController = new VersionController();
		ActionController actionController = new ActionController();

		try
		{	
			File f = new File(mStoragePath + "masterconfigfile.txt");
			InputStream fis = new FileInputStream(f);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			String inputString;

			StringBuffer stringBuffer = new StringBuffer();

			while ((inputString = br.readLine()) != null) 
			{
				stringBuffer.append(inputString + "\n");
			}

			fullFile = stringBuffer.toString();

			br.close();
			isr.close();
			fis.close();   

			masterConfigFileArray = fullFile.split("\n");
			
			for (int i = 0; i < masterConfigFileArray.length; i++)
			{
				// This tag is found anywhere in a line, while the config and delete tags must
				// match the whole line.
				if (masterConfigFileArray[i].contains("<a20_files_to_copy>"))
				{
					i++;
					// nothing follows the copy tag: stop reading, the queued actions still run
					if (i >= masterConfigFileArray.length) break;
					// Every following line until a config or delete tag, or the end of the file,
					// is a copy candidate. The loop stops on the tag line, so the checks below
					// handle that tag in the same pass of the for loop.
					while((i < masterConfigFileArray.length) && (!masterConfigFileArray[i].matches("<config file>")) && (!masterConfigFileArray[i].matches("<files_to_delete>")))
					{
						// skip short lines, the <...files_to_copy> tags and @2x images
						if ((masterConfigFileArray[i].length() > 4) && 
								(!masterConfigFileArray[i].endsWith("files_to_copy>")) && 
									(!masterConfigFileArray[i].endsWith("@2x.png")))
						{
							actionController.addAction("ACTION_COPY", masterConfigFileArray[i], "nix");
						}
						i++;
					}
				}
				if (masterConfigFileArray[i].matches("<config file>"))
				{
					i++;
					// The two lines after the tag go to isNewVersion. i ends on the second of
					// them, and the for loop's increment moves past it.
					if (versionController.isNewVersion(masterConfigFileArray[i], masterConfigFileArray[i+1]))
					{
						actionController.addAction("ACTION_CONFIG", masterConfigFileArray[i], masterConfigFileArray[i+1]);
					}
					i++;
				}
				if (masterConfigFileArray[i].matches("<files_to_delete>"))
				{
					i++;
					if (versionController.isNewVersion(masterConfigFileArray[i], masterConfigFileArray[i+1]))
					{
						actionController.addAction("ACTION_DELETE", masterConfigFileArray[i], masterConfigFileArray[i+1]);
					}

					i++;
				}
			}
		} 
		catch (Exception e){
			Log.e(mTAG, "parseMasterConfigFile Exception: " + e.getMessage());
			e.printStackTrace();
		}
		actionController.checkNextAction();
	}
	
}
