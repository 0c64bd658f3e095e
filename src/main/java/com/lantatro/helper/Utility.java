/*
 * Gathers device and file helpers for the app: network checks, external-storage and
 * cache-directory handling, file lookups by name or path, extension and MIME lookup, date parsing,
 * and copying bundled native libraries out of the assets. An instance wraps one Context, and
 * createCacheFile sets the cacheDir field that checkIfFileExist builds on, so it must run first,
 * as checkExistFiles does. The two library loaders publish the absolute paths of the copied files
 * through static fields shared by every instance. isOnline stores its last answer in the connected
 * field and falls back to it when the lookup throws.
 */
package com.lantatro.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.lantatro.teknoblog.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utility {
	private Context context;
	public File cacheDir;
	static final int IP_ADDRESS_LENGTH = 32;
	ConnectivityManager connectivityManager;
	NetworkInfo wifiInfo, mobileInfo;
	boolean connected = false;
	public static String ebookdroidlib;
	public static String pdfviewlib;
	
	public Utility(Context context) {
		this.context = context;
	}

	/**
	 * Reads the current Wi-Fi address as the packed int the WifiManager reports, and returns null
	 * in place of 0, which the manager gives when no address is held.
	 */
	public static Integer getSystemWifiIpAddress(Context context) {
		WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wManager.getConnectionInfo();
		int iAddress = wInfo.getIpAddress();
		return iAddress == 0 ? null : Integer.valueOf(iAddress);
	}

	/* Checks if external storage is mounted; read-only counts unless write access is required */
	public boolean isSDCardActive(boolean iswritable) {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		if (!iswritable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * With writable external storage the cache directory is a folder named by the app_dir string
	 * under the storage root. Otherwise it is the app's internal cache when the flag is true, or a
	 * long toast and false when it is not. On false, cacheDir keeps whatever it held before, so
	 * callers must check the result before using the field.
	 */
	public boolean createCacheFile(boolean append_internal_cache_dir) {
		String fileName = "";
		if (isSDCardActive(true)) {
			File root = Environment.getExternalStorageDirectory();
			fileName = context.getString(R.string.app_dir);
			cacheDir = new File(root, fileName);
		} else {
			if (append_internal_cache_dir) { // external storage not available
				cacheDir = context.getCacheDir();
			} else {
				Toast.makeText(context.getApplicationContext(), R.string.sdcard_error, Toast.LENGTH_LONG).show();
				return false;
			}
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return true;
	}

	public boolean checkExistFiles(String filename) {
		boolean exist = false;
		// Passing false means no internal fallback, so without external storage the user sees the
		// toast and the answer is false.
		if (createCacheFile(false)) {
			exist = checkIfFileExist(filename);
		}
		return exist;
	}

	public boolean checkIfFileExist(String filename) {
		// Resolves the name against cacheDir, so createCacheFile must have run first; a null
		// cacheDir makes the name resolve as a plain relative path.
		File f = new File(cacheDir, filename);
		return (f.exists() ? true : false);
	}

	public boolean checkIfFileExistFromPath(String filepath) {
		File f = new File(filepath);
		return (f.exists() ? true : false);
	}

	/**
	 * The path is turned into a file URL before the lookup; for /sdcard/books/a.pdf the result is
	 * pdf.
	 */
	public String getFileExtension(String filepath) {
		File f = new File(filepath);
		Uri selectedUri = Uri.fromFile(f);
		String fileExtension = MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString());
		return fileExtension;
	}

	public String getFileMimeType(String filepath) {
		File f = new File(filepath);
		Uri selectedUri = Uri.fromFile(f);
		String fileExtension = MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString());
		// The extension is mapped through the platform's MIME table, so a.pdf yields
		// application/pdf, and an extension the table does not know yields null.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
		return mimeType;
	}
	
	/**
	 * Splits a "yyyy-MM-dd HH:mm" string into numeric fields: 2004-08-07 01:20:05 gives year 2004,
	 * month 8, day 7, hour 1 and minute 20, and the seconds are dropped. A string without the
	 * space, or with a missing or non-numeric part, throws from the array indexing or parseInt. As
	 * an inner class it needs a Utility instance to be built.
	 */
	public class MyDate {
		private int year, month, day, hour, minute;

		public MyDate(String date_str) {
			String[] arr = date_str.split(" ");
			String[] frst = arr[0].split("-");
			String[] scnd = arr[1].split(":");
			setYear(Integer.parseInt(frst[0]));
			setMonth(Integer.parseInt(frst[1]));
			setDay(Integer.parseInt(frst[2]));
			setHour(Integer.parseInt(scnd[0]));
			setMinute(Integer.parseInt(scnd[1]));
		}

		public int getYear() {
			return year;
		}

		public void setYear(int year) {
			this.year = year;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public int getDay() {
			return day;
		}

		public void setDay(int day) {
			this.day = day;
		}

		public int getHour() {
			return hour;
		}

		public void setHour(int hour) {
			this.hour = hour;
		}

		public int getMinute() {
			return minute;
		}

		public void setMinute(int minute) {
			this.minute = minute;
		}
	}
	
	/**
	 * Copies libpdfview2.so from assets into the app's private folder
	 */
	public void loadPdfViewLibrary() {
		ContextWrapper cw = new ContextWrapper(context);
		File dir = cw.getDir("myfolder", Context.MODE_PRIVATE);
		String filename = "libpdfview2.so";
		File mypath = new File(dir, filename);
		// The static path is set before the copy, so callers receive it even when the asset copy
		// fails or is skipped.
		pdfviewlib = mypath.getAbsolutePath();
		// A file already present is kept as is; only a missing one is copied, in 1024-byte chunks.
		if(!mypath.exists()){
			try (InputStream in = context.getAssets().open(filename);
					FileOutputStream privateFile = context.openFileOutput(filename, Context.MODE_PRIVATE);
					FileOutputStream fos = new FileOutputStream(mypath)) {
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				// a part-copied library would be taken as whole by the next run
				mypath.delete();
				return;
			}
		}	
	}
	
	/**
	 * Copies libebookdroid.so from assets into the app's private folder
	 */
	public void loadEbookDroidLibrary() {
		ContextWrapper cw = new ContextWrapper(context);
		File dir = cw.getDir("myfolder", Context.MODE_PRIVATE);
		String filename = "libebookdroid.so";
		File mypath = new File(dir, filename);
		// Same steps as loadPdfViewLibrary, for the other library and the ebookdroidlib path.
		ebookdroidlib = mypath.getAbsolutePath();
		if(!mypath.exists()){
			try (InputStream in = context.getAssets().open(filename);
					FileOutputStream privateFile = context.openFileOutput(filename,
							Context.MODE_PRIVATE);
					FileOutputStream fos = new FileOutputStream(mypath)) {
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				// a part-copied library would be taken as whole by the next run
				mypath.delete();
				return;
			}
		}	
	}

	/*
	 * Convert 2004-08-07 01:20:05 Turkey std
	 */
	public long convertDateToTimestamp(String creationDate) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The text is read as a local time in the Turkey zone rather than the device's zone, and
		// the result is milliseconds since the epoch.
		sdf.setTimeZone(TimeZone.getTimeZone("Turkey"));
		// Stays at the epoch start when parsing fails, so an unparseable string yields 0.
		Date date = new Date(0);
		try {
			date = sdf.parse(creationDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date.getTime();
	}
	
	public boolean isOnline() {
		try {
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
			// Counts as online only when an active network exists and is both available and
			// connected; if the lookup throws, the answer from the previous call is returned,
			// which is false on the first call.
			connected = netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
			return connected;
		} catch (Exception e) {
			return connected;
		}
	}
}
