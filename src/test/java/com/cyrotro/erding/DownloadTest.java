/*
 * Checks the download service against a fake FTP server on this machine. The server gets a master
 * config file and the data files it lists. The test runs the service from the intent Home queued
 * at start and reads storage afterwards. It checks which files arrived, were skipped or were
 * deleted, what was recorded in the version file, and that the downloading flag was cleared. An
 * open sub menu and a second launch must then show the downloaded events. A second test starts no
 * server and checks that the flag is still cleared.
 */
package com.cyrotro.erding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class DownloadTest extends AppTestBase {

	/**
	 * Served as the icon file and compared byte for byte after the download.
	 */
	static final byte[] ICON = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3 };

	FakeFtpServer mServer;

	/** The outside FTP server, on this machine, with the user that FTPTransaction names. */
	void serve(String... pathsAndContents) throws Exception {
		FTPTransaction.ftpHost = "localhost";
		UnixFakeFileSystem files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/download/mdpi"));
		// Arguments come in path and content pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pathsAndContents.length; i += 2) {
			files.add(new FileEntry(pathsAndContents[i], pathsAndContents[i + 1]));
		}
		FileEntry icon = new FileEntry("/download/mdpi/Icon_Neu_64.png");
		icon.setContents(ICON);
		files.add(icon);
		mServer = new FakeFtpServer();
		// Port 21 is the standard FTP control port.
		mServer.setServerControlPort(21);
		mServer.addUserAccount(new UserAccount(FTPTransaction.ftpUserName, FTPTransaction.ftpPassword, "/"));
		mServer.setFileSystem(files);
		mServer.start();
		// Waiting here keeps the service from connecting before the server listens.
		while (!mServer.isStarted()) {
			Thread.sleep(10);
		}
	}

	/**
	 * Stopping frees port 21 for the next test's server.
	 */
	@After
	public void stopServer() {
		if (mServer != null) {
			mServer.stop();
		}
	}

	/** Runs the download service as Home has started it. */
	void runDownloadService() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("Icon-mdpi", intent.getStringExtra("SIZE"));
		// handleIntent runs the service's work on the test thread, so the download is over when it
		// returns.
		Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
		// A condition that is already true only drains the main looper once, running whatever the
		// service posted.
		idleUntil(() -> true);
	}

	@Test
	public void downloadBringsListedFilesAndNewVersions() throws Exception {
		Home home = startHome();
		tap(home.mList, row(home, "Veranstaltungen"));
		ActivityController<SubMenuStyleActivity> subMenu = Robolectric.buildActivity(SubMenuStyleActivity.class, next(home)).setup();
		idleUntil(() -> subMenu.get().mList.getCount() > 0);

		String storage = GlobalClass.getStoragePath();
		// Lies one level above storage and is listed for deletion as ../outside.txt; the test
		// expects it to survive.
		File outside = new File(storage + "../outside.txt");
		outside.createNewFile();
		String rootBefore = read("roottableconfigfile.txt");
		// falsch.txt is served with content whose first line is not its name, and the test expects
		// it not to be kept.
		serve("/download/masterconfigfile.txt", "masterconfigfile.txt\n<a20_files_to_copy>\nimpressum.txt\nfalsch.txt\nIcon_Neu_64.png\n"
				+ "<config file>\nevents.txt\n121212\n<config file>\nroottableconfigfile.txt\n111210\n"
				+ "<files_to_delete>\nStadtplan.pdf\n1\n<files_to_delete>\n../outside.txt\n1\n",
				"/download/impressum.txt", "impressum.txt\nImpressum\n",
				"/download/falsch.txt", "etwas anderes\n",
				"/download/events.txt", "events.txt\n<section>Advent\n<next>\nChristkindlmarkt\n" + "\n".repeat(20) + "14\n",
				"/download/roottableconfigfile.txt", "roottableconfigfile.txt\nneu\n");
		runDownloadService();

		// The whole served file, name line included, lands in the .tmp copy.
		assertEquals("impressum.txt\nImpressum\n", read("impressum.tmp"));
		assertFalse(new File(storage + "falsch.txt").exists());
		assertArrayEquals(ICON, Files.readAllBytes(new File(storage + "Icon_Neu_64.png").toPath()));
		assertTrue(read("events.tmp").contains("Christkindlmarkt"));
		// The root table is offered with a version and new content, but the stored file must stay
		// as it was.
		assertEquals(rootBefore, read("roottableconfigfile.txt"));
		assertFalse(new File(storage + "Stadtplan.pdf").exists());
		assertTrue(outside.exists());
		assertFalse(GlobalClass.getIsDownloading());
		List<String> versions = Arrays.asList(read("versioncontrolfile.txt").split("\n"));
		int events = versions.indexOf("events.txt");
		// Checks the four lines starting at events.txt: the name, then 121212 twice, then 111210.
		assertEquals(Arrays.asList("events.txt", "121212", "121212", "111210"), versions.subList(events, events + 4));

		// the open sub menu, resumed, shows the loaded version of its file
		subMenu.pause().resume();
		idleUntil(() -> subMenu.get().mList.getCount() == 1);
		assertEquals(Arrays.asList("Christkindlmarkt"), SubMenuTest.rows(subMenu.get()));

		// a second launch keeps the downloaded file and its loaded version
		Home again = startHome();
		tap(again.mList, row(again, "Veranstaltungen"));
		SubMenuStyleActivity reopened = open(next(again));
		idleUntil(() -> reopened.mList.getCount() > 0);
		assertEquals(Arrays.asList("Christkindlmarkt"), SubMenuTest.rows(reopened));
		assertTrue(read("versioncontrolfile.txt").contains("events.txt\n121212\n121212\n"));
	}

	@Test
	public void unreachableServerStillClearsTheDownloadingFlag() throws Exception {
		startHome();
		// No server is started, so the connection to localhost fails.
		FTPTransaction.ftpHost = "localhost";
		runDownloadService();
		assertFalse(GlobalClass.getIsDownloading());
	}
}
