/*
 * Static helpers shared across the app: two thread pools for background work (up to five tasks at
 * once, or one at a time in submission order), a shared Timer and a Handler for posting work to
 * one thread. The file helpers all start from getFilesDir, which rebuilds the "dy" working
 * directory, with its ".nomedia" marker and "offline" subfolder, on every call. Offline pages are
 * subfolders of "offline" that can be listed, copied, removed together with a matching zip, or
 * read for a "pagerelation.json" list of related files.
 */
package cn.com.calnovan;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;

public class Utility {
	private static ExecutorService parallelExecutor = null;
	private static ExecutorService queueExecutor = null;
	private static Timer timer=new Timer();
	static {
		// Five threads let up to five parallel tasks run at once; the single queue thread runs
		// queued tasks strictly one after another in submission order.
		parallelExecutor = Executors.newFixedThreadPool(5);
		queueExecutor = Executors.newFixedThreadPool(1);
	}
	
	/**
	 * Any exception thrown by the callable is not raised here; it comes back from Future.get
	 * wrapped in an ExecutionException.
	 */
	public static <T> Future<T> parallelExecute(Callable<T> c) {
		return parallelExecutor.submit(c);
	}
	
	public static <T> Future<T> queueExecute(Callable<T> c) {
		return queueExecutor.submit(c);
	}
	
	/**
	 * Uses external storage when it is mounted and the data directory otherwise, so the returned
	 * path can change between calls if storage is mounted or removed. Creation failures are
	 * ignored, so callers get the path even if it could not be made.
	 */
	public static File getFilesDir() {
		File rtn = null;
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			rtn = Environment.getExternalStorageDirectory();
		}
		else {
			rtn = Environment.getDataDirectory();
		}
		rtn = new File(rtn, "dy");
		if(!rtn.exists()) {
			rtn.mkdir();
		}
		// An empty ".nomedia" file tells the Android media scanner to skip this directory.
		File nomedia = new File(rtn, ".nomedia");
		if(!nomedia.exists()) {
			try {
				FileOutputStream out = new FileOutputStream(nomedia);
				out.close();
			} catch (IOException e) {
			}
		}
		File f = new File(rtn, "offline");
		if(!f.exists()) {
			f.mkdirs();
		}
		return rtn;
	}
	
	/**
	 * Only subdirectories count as pages; plain files and the "spreadsheetGlobal" folder are
	 * skipped, and the order is whatever listFiles returns.
	 */
	public static String[] getOfflineList() {
		File offlineDir = new File(getFilesDir(), "offline");
		if(offlineDir.exists()) {
			List<String> tempList = new ArrayList<String>();
			File[] files = offlineDir.listFiles();
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()){
					String name = files[i].getName();
					if(!"spreadsheetGlobal".equals(name)) {
						tempList.add(name);
					}
				}
			}
			String[] rtn = new String[tempList.size()];
			return tempList.toArray(rtn);
		}
		else {
			return new String[0];
		}
	}
	
	/**
	 * The result reflects only the removal of the "offline/<id>" folder; the zip's delete result
	 * is ignored, and a missing folder gives true. For id "42" it removes "dy/offline_42.zip" and
	 * "dy/offline/42".
	 */
	public static boolean removePage(String id) {
		boolean rtn = true;
		File f = new File(getFilesDir(), "offline_" +id + ".zip");
		if(f.exists()) {
			f.delete();
		}
		f = new File(getFilesDir(), "offline/" + id);
		if(f.exists()) {
			rtn = deleteDir(f);
			if(rtn) {
				rtn = f.delete();
			}
		}
		return rtn;
	}
	
	/**
	 * Empties the directory recursively but leaves f itself, and stops at the first failed delete
	 * with false, leaving the remaining children in place; an empty directory gives true.
	 */
	protected static boolean deleteDir(File f) {
		boolean rtn = true;
		for(File child : f.listFiles()) {
			if(child.isDirectory()) {
				rtn = deleteDir(child);
			}
			if(rtn) {
				rtn = child.delete();
			}
			if(!rtn) {
				break;
			}
		}
		return rtn;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that initializes this class, so
	 * post runs its runnables on that thread.
	 */
	private static Handler handler = new Handler();
	
	/**
	 * dDir must already exist; missing subdirectories are created on the way down and existing
	 * files are overwritten by copyFile.
	 */
	public static void copyDir(File oDir, File dDir) throws IOException {
		File[] childs = oDir.listFiles();
		for(File child : childs) {
			File targetChild = new File(dDir, child.getName());
			if(child.isDirectory()) {
				if(!targetChild.exists()) {
					targetChild.mkdir();
				}
				copyDir(child, targetChild);
			}
			else {
				copyFile(child, targetChild);
			}
		}
	}
	
	/**
	 * Copies in 1 KB chunks until read returns -1; the finally block closes both streams even when
	 * a write fails.
	 */
	public static void copyFile(File oFile, File dFile) throws IOException {
		InputStream is = new FileInputStream(oFile);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dFile);
			int count = 0;
			byte[] buf = new byte[1024];
			while((count = is.read(buf)) >= 0) {
				fos.write(buf, 0, count);
			}
		} finally {
			if(fos != null) fos.close();
			is.close();
		}
	}

	/**
	 * Returns an empty list when the relation file is missing; otherwise each element of its JSON
	 * array, e.g. ["a.html","b.html"] becomes a two-item list in the same order.
	 */
	protected static List<String> getRelationPage(Context activity,
			String objStr) throws IOException, JSONException{
		List<String> rtn = new ArrayList<String>();
		String relation = getFileContent(getFilesDir(), "offline/"+objStr+"/pagerelation.json");
		if(relation != null) {
			JSONArray relArray = new JSONArray(relation);
			for(int i=0; i<relArray.length(); i++) {
				String file = relArray.getString(i);
				rtn.add(file);
			}
		}
		return rtn;
	}
	
	/**
	 * Returns null when the file does not exist; otherwise reads the whole file and decodes it as
	 * UTF-8. available() only sizes the buffer's starting capacity.
	 */
	public static String getFileContent(File dir, String fileName) throws IOException {
		String rtn = null;
		File pages = new File(dir, fileName);
		if(pages.exists()) {
			
			FileInputStream fr = new FileInputStream(pages);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(fr.available());
			byte[] matrix = new byte[1024];
			int count;
			try {
				while((count = fr.read(matrix)) >= 0) {
					baos.write(matrix, 0, count);
				}
			} finally {
				fr.close();
			}
			rtn = baos.toString("UTF-8");
		}
		return rtn;
	}
	
	public static void initHandler() {
		if(handler == null) {
			handler = new Handler();
		}
	}
	public static void post(Runnable runnable) {
		handler.post(runnable);
	}

	public static Timer getTimer() {
		return timer;
	}
	public static List<Activity> activities = new ArrayList<Activity>();
}
