/*
 * File and folder operations on local storage, plus storage-size queries reported in gibibytes.
 * Most operations run synchronously and return a success flag or a new path. The array form of
 * moveFile is different: it stores the target folder in a shared field and moves the files on an
 * AsyncTask. That task reports percent progress and then completion to the FileSystemHandler given
 * to the constructor, so the handler must be ready before that call.
 */
package altavia.lib.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;

import java.io.File;
import java.math.BigDecimal;

public class FileSystem {

	private String mTargetDir = "";
	/**
	 * 1024*1024*1024 = 1,073,741,824 bytes per gibibyte. Because this divisor is a power of two,
	 * BigDecimal.divide without a scale always has a terminating quotient and does not throw.
	 */
	private final BigDecimal KILOMEGA = new BigDecimal(1024*1024*1024);
	private Context mCtx = null;
	private FileSystemHandler mHandler = null;
	
	public FileSystem(Context context, FileSystemHandler handler) {
		mCtx = context;
		mHandler = handler;
	}
	
	/* Interface methods */
	public boolean createFolder(String name) {
		boolean bRet = false;
		// A null or empty name returns false, and an existing path counts as success even if it is
		// a plain file.
		if (name != null && name.length() > 0) {
			File file = new File(name);
			if (!file.exists()) {
				bRet = file.mkdirs();
			}
			else {
				bRet = true;
			}
		}
		return bRet;
	}
	
	public boolean deleteFolder(String name) {
		File folder = new File(name);
		// Files are deleted first and subfolders recursively, so the folder is empty when its own
		// delete runs. Each individual delete result is ignored.
		if (folder != null && folder.isDirectory()) {
			File[] files = folder.listFiles();
			for (int i=0; i< files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				}
				else if (files[i].isDirectory()) {
					deleteFolder(files[i].getPath());
				}
			}
		}
		// A plain file path skips the loop and is deleted directly here.
		return folder.delete();
	}
	
	public boolean rename(String name, String newPath) {
		boolean bRet = false;
		File file = new File(name);
		File newFile = new File(newPath);
		if (file != null && newFile != null) {
			bRet = file.renameTo(newFile);
		}
		return bRet;
	}
	
	public void moveFile(String toDir, String []files) {
		// The target folder is kept in a field the task reads later, so a second call before the
		// first task runs changes where the first batch goes.
		mTargetDir = toDir;
		TaskImportFile task = new TaskImportFile();
		task.execute(files);
	}

	public void moveFile(String src, String dest) {
		File f0 = new File(src);
		File f1 = new File(dest);
		// The result of renameTo is discarded, so a failed move is silent.
		f0.renameTo(f1);
	}
	
	public boolean swallow(String file_path, String dest_folder_path, String filename) {
		boolean bRet = false;
		File file = new File(file_path);
		File folder = new File(dest_folder_path);
		if (file != null && file.exists() 
				&& folder != null && folder.exists()) {
			// The destination is the folder path, a separator, and the given file name; the source
			// must exist and so must the folder.
			File new_file = new File(folder + File.separator + filename);
			if (new_file != null) {
				bRet = file.renameTo(new_file);
			}
		}
		return bRet;
	}

	public boolean deleteFile(String path) {
		Boolean bRet = false;
		File file = new File(path);
		if (file != null && file.exists()) {
			// Hidden files are first renamed to a file called "temp" and only then deleted, so a
			// failed rename leaves the original untouched and returns false.
			if (file.isHidden()) {
				/* Hidden files are moved into the app's external files dir before deletion */
				File temp = new File(mCtx.getExternalFilesDir(null), "temp");
				bRet = file.renameTo(temp);
				if (bRet)
					bRet = temp.delete();
			}
			else {
				bRet = file.delete();
			}
		}
		return bRet;
	}
	
	public String setFileVisibility(String path, boolean value) {
		boolean bRet = false;
		File file = new File(path);
		String new_path = null;
		if (file != null && file.exists()) {
			String file_name = file.getName();
			// dir is the path with the last name cut off, so it keeps its trailing separator.
			String dir = path.substring(0, path.length() - file_name.length());
			if (value) {
				/* Unhide the file */
				if (file.isHidden()) {
					// The first six characters, the length of the ".safe_" prefix added below, are
					// dropped; for example ".safe_a.jpg" becomes "a.jpg".
					new_path = dir + File.separator + file_name.substring(6);
				}
			}
			else {
				/* Hide the file */
				if (!file.isHidden()) {
					new_path = dir + File.separator + ".safe_" + file_name;
				}
			}
			if (new_path != null)
				bRet = file.renameTo(new File(new_path));
			// The caller gets the new path only when the rename succeeded; otherwise it gets null,
			// including when the file already had the requested visibility.
			if (!bRet)
				new_path = null;
		}
		return new_path;
	}
	
	public Double getTotalExteranlStorage() {
		double total = 0;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
	        if (sf != null) {
				BigDecimal count;
				BigDecimal blocksize;
				
	        	// The long-returning StatFs methods exist from API 18; older releases use the int
	        	// versions.
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					count = new BigDecimal(sf.getBlockCountLong());
					blocksize = new BigDecimal(sf.getBlockSizeLong());
				}
				else {
					count = new BigDecimal(sf.getBlockCount());
					blocksize = new BigDecimal(sf.getBlockSize());
				}
				
				// For example, 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes, which is
				// about 7.63 GiB. An unmounted card returns 0.
				total = count.multiply(blocksize).divide(KILOMEGA).doubleValue();
	        }
		}
		return total;
	}

	/**
	 * Counts the blocks available to apps, which StatFs reports separately from the free blocks
	 * that getFreeAmount uses.
	 */
	public double getAvalibleAmount(String path) {
		double total = 0;
		
		File file = new File(path);
		if (file != null) {
			StatFs sf = new StatFs(path);
			BigDecimal count;
			BigDecimal blocksize;
			
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				count = new BigDecimal(sf.getAvailableBlocksLong());
				blocksize = new BigDecimal(sf.getBlockSizeLong());
			}
			else {
				count = new BigDecimal(sf.getAvailableBlocks());
				blocksize = new BigDecimal(sf.getBlockSize());
			}
			total = count.multiply(blocksize).divide(KILOMEGA).doubleValue();
		}

		return total;
	}

	/**
	 * Free blocks include any reserved space, so this is at least as large as getAvalibleAmount
	 * for the same path.
	 */
	public double getFreeAmount(String path) {
		double total = 0;
		
		File file = new File(path);
		if (file != null) {
			StatFs sf = new StatFs(path);
			BigDecimal count;
			BigDecimal blocksize;
			
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				count = new BigDecimal(sf.getFreeBlocksLong());
				blocksize = new BigDecimal(sf.getBlockSizeLong());
			}
			else {
				count = new BigDecimal(sf.getFreeBlocks());
				blocksize = new BigDecimal(sf.getBlockSize());
			}
			total = count.multiply(blocksize).divide(KILOMEGA).doubleValue();
		}
		
		return total;
	}

	
	/**
	 * Moves each path into mTargetDir by renaming it, publishing the share of bytes moved after
	 * each file.
	 */
	private class TaskImportFile extends AsyncTask<String, Integer, Void> {

		private AESUtils aes = new AESUtils();
	
		@Override
		protected Void doInBackground(String... paths) {
			
			long totalSize = 0L;
			long processedSize = 0L;
			
			// The total is summed first so each progress value is a share of the whole batch.
			for (int i=0; i<paths.length; i++) {
				totalSize += getFileSize(paths[i]);
			}
			
			for (int i=0; i<paths.length; i++) {
				
				String fileName = extractFileName(paths[i]);
		        // Paths that are not plain files are skipped and publish no progress.
		        if (fileName != null) {
		        	File from = new File(paths[i]);
	
					File to = new File(mTargetDir + File.separator + fileName);
					
					if (from != null && to != null) {
						// Bytes are counted before the rename and whatever its result, so a failed
						// move still advances progress.
						processedSize += from.length();
						from.renameTo(to);
					}
					
					// For example, 150 of 300 bytes gives 50. When the total is zero, 0/0 as float
					// is NaN and the int cast yields 0.
					int progress = (int)((float)processedSize / totalSize * 100);
					publishProgress(progress);
		        }
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (mHandler != null) {
				// The percent travels in arg1; arg2 is unused.
				Message msg = mHandler.obtainMessage(FileSystemHandler.MSG_MOVE, progress[0].intValue(), 0);
				mHandler.sendMessage(msg);
			}
		}

		// Runs on the UI thread after the background work is finished
		@Override
		protected void onPostExecute(Void result) {
			// Notify the handler that the import is done
			mHandler.sendMessage(mHandler.obtainMessage(FileSystemHandler.MSG_CREATE));
		}

		// Returns the file name, or null if the path is not a file.
		private String extractFileName(String dir) {
			String name = null;
			File f = new File(dir);
			if (f != null && f.isFile()) {
				name = f.getName();
			}
			return name;
		}
		
		/**
		 * Missing paths and directories give 0, so they add nothing to the total.
		 */
		private long getFileSize(String dir) {
			long size = 0;
			File file = new File(dir);
			if (file != null && file.exists() && file.isFile()) {
				size = file.length();
			}
			return size;
		}
	}
}
