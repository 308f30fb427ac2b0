/*
 * Static helpers for file and asset I/O: reading a text or binary file whole, writing strings or
 * bytes through openOutputStream, copying bundled assets into app-private storage via CopyStream,
 * listing a directory's files, zipping paths into one flat archive, Java serialization to and from
 * a file, and recursive deletion. Most methods swallow or log I/O errors and report failure as
 * null, false or -1. The stream and write helpers are the exception and let IOException propagate.
 * The methods share no state beyond the log tag used with Qlog.
 */
package com.qihoo.mkiller.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.qihoo.mkiller.app.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileHelper {
	private static final String TAG = FileHelper.class.getCanonicalName();
	
	// 文本读
	public static String readFromTextFile(String path) {
		String strRet = null;

		// The do/while(false) block lets each failed check break straight to the single return,
		// which then yields null.
		do {
			// 数据错误
			if (TextUtils.isEmpty(path)) {
				break;
			}

			// 文件不存在
			File fileTarget = new File(path);
			if (!fileTarget.exists()) {
				break;
			}

			// 读文件
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
				// readLine strips the line terminator and each line is rejoined with "\n", so
				// every line, the last included, ends in "\n" and "\r\n" endings become "\n"; for
				// example, "a\r\nb" reads back as "a\nb\n". Bytes are decoded with the platform
				// default charset.
				String line = reader.readLine();
				while (line != null) {
					sb.append(line);
					sb.append("\n");
					line = reader.readLine();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (null != reader) {
						reader.close();
					}
				} catch (Exception e) {
					
				}
			}
			// An IOException partway through still reaches here, so the lines read before it are
			// returned rather than null.
			strRet = sb.toString();
		} while (false);
		
		return strRet;
	}

	// 二进制读
	public static byte[] readFromBinFile(String path) {
		byte[] binRet = null;
		
		do {
			// 检查文件有效性
			if (path == null) {
				break;
			}
			File file = new File(path);
			if (!file.exists() || !file.canRead()) {
				break;
			}

			// 读文件
			binRet = new byte[(int)file.length()];
			if (binRet == null) {
				break;
			}
			InputStream is = null;
			int read = 0;
			try {
				is = new BufferedInputStream(new FileInputStream(file));
				// Loops until the buffer is full, or the file ends early because it shrank after
				// length() was taken.
				while (read < binRet.length){
					int n = is.read(binRet, read, binRet.length - read);
					if (n > 0) {
						read += n;
					} else {
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} while (false);
		
		// After a short or failed read the array keeps the full length taken from length(), with
		// unread bytes left as zero.
		return binRet;
	}
	
	/**
	 * Returns null instead of throwing when the target is a directory, is not writable, or its
	 * parent directories can't be made. A new file gets its missing parents created first; for
	 * example, for /a/b/c.txt with no /a, mkdirs creates /a/b before the stream opens.
	 */
	public static FileOutputStream openOutputStream(File file, boolean append) throws FileNotFoundException {
		if (file.exists()) {
			if (file.isDirectory()) {
				return null;
			}
			if (!file.canWrite()) {
				return null;
			}
		} else {
			File parent = file.getParentFile();
			if (parent != null) {
				// mkdirs returns false when the directory already exists, so isDirectory tells
				// that case apart from a real failure.
				if (!parent.mkdirs() && !parent.isDirectory()) {
					return null;
				}
			}
		}
		return new FileOutputStream(file, append);
	}

	public static void writeToStream(String text, OutputStream out) throws IOException {
		if (text != null) {
			// getBytes encodes with the platform default charset.
			out.write(text.getBytes());
		}
	}

	public static void writeToStream(byte[] data, OutputStream out) throws IOException {
		if (data != null) {
			out.write(data);
		}
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * When openOutputStream returns null, nothing is written and no exception is raised.
	 */
	public static void writeStringToFile(String fileName, String data, boolean append) throws IOException {
		OutputStream out = null;
		try {
			out = openOutputStream(new File(fileName), append);
			if (out != null) {
				writeToStream(data, out);
				out.close();
			}
		} finally {
			closeQuietly(out);
		}
	}
	
	public static void writeBytesToFile(String fileName, byte[] data, boolean append) throws IOException {
		OutputStream out = null;
		try {
			out = openOutputStream(new File(fileName), append);
			if (out != null) {
				writeToStream(data, out);
			}
		} finally {
			closeQuietly(out);
		}		
	}

	/**
	 * 检测是否asset设备中的文件存在
	 * <p>
	 * <strong>注意：这是一个费操作</strong>
	 * @param name
	 * @return true for exists
	 */
	public static boolean assetExists(String name) {
		// Only the asset root is listed, so a name containing a subdirectory, such as "bin/x", is
		// never found.
		AssetManager assets = App.getAppCtx().getAssets();
		List<String> names = null;
		try {
			names = Arrays.asList(assets.list(""));
		} catch (IOException e) {
			// ignore
		}
		if (names == null) {
			return false;
		} else {
			return names.contains(name);
		}
	}

	/**
	 * 从应用程序的asset中解压文件到应用程序内部存储路径下(/data/data)
	 * 
	 * @param ctx
	 * @param dir
	 * @param filename
	 * @return 输出文件路径，或者null
	 */
	public static String extractAssetFile(Context ctx, String dir, String filename) {
		// The output goes into the app directory named dir, which getDir creates if it is absent.
		// Unlike the other overloads, this one does not consult assetExists.
		String path = ctx.getDir(dir, Context.MODE_PRIVATE).getAbsolutePath() + "/" + filename;
		if (path == null || "".equals(path)) {
			return null;
		}

		File f_out = new File(path);
		if (f_out.exists()) {
			f_out.delete();
		}

		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = ctx.getAssets().open(filename);
			out = new FileOutputStream(f_out);
			CopyStream(in, out);
		} catch (IOException e) {
			// ignore
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
			if (out != null)
				try {
					out.close();
				} catch (Exception e) {
					// ignore
				}
		}

		// The IOException above is swallowed, so the path is returned even when the asset could
		// not be opened or copied.
		return f_out.getAbsolutePath();
	}

	/**
	 * 从应用程序的asset中解压文件到应用程序内部
	 * 
	 * @param ctx
	 * @param path
	 * @return 输出文件路径，或者null
	 */
	public static String extractAssetFile(Context ctx, String path) {
		// Output goes to the app's files directory through getFileStreamPath, so path must be a
		// plain file name; assetExists turns a missing root asset into null.
		if (ctx == null || path == null) {
			return null;
		}
		if (!assetExists(path)) {
			return null;
		}
		File f_out = ctx.getFileStreamPath(path);
		if (f_out.exists()) {
			f_out.delete();
		}

		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = ctx.getAssets().open(path);
			out = new FileOutputStream(f_out);
			CopyStream(in, out);
		} catch (IOException e) {
			// ignore
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return f_out.getAbsolutePath();
	}
	
	public static String extractNamedAssetFile(Context ctx, String asset_path, String file_path) {
		if (ctx == null || file_path == null || asset_path == null) {
			return null;
		}
		if (!assetExists(asset_path)) {
			return null;
		}
		// asset_path selects the asset and file_path names the output in the files directory, so
		// an asset can be saved under another name.
		File f_out = ctx.getApplicationContext().getFileStreamPath(file_path);
		if (f_out.exists()) {
			f_out.delete();
		}

		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = ctx.getApplicationContext().getAssets().open(asset_path);
			out = new FileOutputStream(f_out);
			CopyStream(in, out);
		} catch (IOException e) {
			// ignore
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return f_out.getAbsolutePath();
	}	

	/**
	 * 从应用程序的asset中解压可执行文件到应用程序内部存储路径下(/data/data)
	 * 
	 * @param ctx
	 * @param filename
	 * @return 输出文件绝对路径，或者null
	 */
	public static String extractExecutableFile(Context ctx, String filename) {
		// Copies through the files-directory overload, then marks the copy executable with a shell
		// chmod 755, which gives the owner rwx and everyone else r-x.
		String path = extractAssetFile(ctx, filename);
		if (path == null || "".equals(path)) {
			return null;
		}

		Shell.exec("chmod 755 " + path);

		File f_out = new File(path);
		// The existence check after chmod is what decides between returning the path and returning
		// null.
		if (f_out.exists()) {
			return path;
		}

		return null;
	}

	/**
	 * 复制文件到输出流
	 * 
	 * @param input
	 * @param ouput
	 */
	public static void CopyStream(InputStream input, OutputStream ouput)
			throws java.io.IOException {
		// Copies in 4096-byte chunks until read returns 0 or -1, then flushes. Neither stream is
		// closed here, so the caller owns both.
		byte[] buffer = new byte[4096];
		int read = 0;
		while ((read = input.read(buffer)) > 0) {
			ouput.write(buffer, 0, read);
		}
		ouput.flush();
	}

	/**
	 * The listing is not recursive: a file path yields itself, and a directory yields only its
	 * direct child files. Subdirectories, missing or unreadable paths and empty directories add
	 * nothing, so the result is never null.
	 */
	public static ArrayList getFileList(String pathName) {
		ArrayList<String> lst = new ArrayList<String>();
		do {
			File pathFile = new File(pathName);
			if (!pathFile.exists() || !pathFile.canRead()) {
				break;
			}

			String curPathName = pathFile.getAbsolutePath();
			if (pathFile.isFile()) {
				lst.add(curPathName);
			} else if (pathFile.isDirectory()) {
				String[] list = pathFile.list();
				if (list == null || list.length == 0) {
					break;
				}
				for (String name : list) {
					// Child paths are built from the absolute parent path, so every entry in the
					// result is absolute.
					String strFilePath = curPathName + File.separator + name;
					File file = new File(strFilePath);
					if (file.isFile()) {
						lst.add(strFilePath);
					}
				}
			}
		} while (false);

		return lst;
	}

	/**
	 * Entries are named by the part after the last "/", so two inputs with the same file name
	 * produce duplicate entries and the write fails on the second. Returns true once the whole
	 * archive is written; on any failure the partial archive is deleted and false is returned.
	 */
	public static boolean zip(ArrayList strPathList,String outputSrc) {
		if(strPathList==null||strPathList.isEmpty()){
			return false;
		}
		BufferedInputStream origin = null;
		ZipOutputStream out = null;
		boolean written = false;
		try {
			// Opening the output creates or truncates the archive before any input path is
			// checked.
			FileOutputStream dest = new FileOutputStream(outputSrc);
			out = new ZipOutputStream(new BufferedOutputStream(dest));
			// The first missing input aborts the whole archive.
			byte data[] = new byte[2048];
			for (int i = 0; i < strPathList.size(); i++) {
				FileInputStream fi = new FileInputStream(
						(String) strPathList.get(i));
				closeQuietly(origin);
				origin = new BufferedInputStream(fi, 2048);
				ZipEntry entry = new ZipEntry(((String) strPathList.get(i))
						.substring(((String) strPathList.get(i))
								.lastIndexOf("/") + 1));
				out.putNextEntry(entry);
				int count;
				while ((count = origin.read(data, 0, 2048)) != -1) {
					out.write(data, 0, count);
				}
			}
			written = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				origin.close();
			} catch (Exception e) {
			}
			try {
				out.close();
			} catch (Exception e) {
				written = false;
			}
		}
		if (!written) {
			new File(outputSrc).delete();
		}
		return written;
	}	
	
	/**
	 * Unlike the list overload there is no null or empty check; a null array is caught only
	 * through the closing catch blocks. The result and a failed archive are as in the list overload.
	 */
	public static boolean zip(String strPathList[], String outputSrc) {
		BufferedInputStream origin = null;
		ZipOutputStream out = null;
		boolean written = false;
		try {
			FileOutputStream dest = new FileOutputStream(outputSrc);
			out = new ZipOutputStream(new BufferedOutputStream(dest));
			byte data[] = new byte[2048];
			for (int i = 0; i < strPathList.length; i++) {
				FileInputStream fi = new FileInputStream(strPathList[i]);
				closeQuietly(origin);
				origin = new BufferedInputStream(fi, 2048);
				ZipEntry entry = new ZipEntry(strPathList[i].substring(strPathList[i].lastIndexOf("/") + 1));
				out.putNextEntry(entry);
				int count;
				while ((count = origin.read(data, 0, 2048)) != -1) {
					out.write(data, 0, count);
				}
			}
			written = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				origin.close();
			} catch (Exception e) {
			}
			try {
				out.close();
			} catch (Exception e) {
				written = false;
			}
		}
		if (!written) {
			new File(outputSrc).delete();
		}
		return written;
	}

	/**
	 * 把对象序列化整文件
	 * 
	 * @param objectFilePath
	 *            文件路径
	 * @param toBeWriteToFileObject
	 *            要序列化的对象
	 */
	public static void writeObjToFile(String objectFilePath,
			Object toBeWriteToFileObject) {

		// Failures are logged rather than thrown, so callers get no signal that the write did not
		// happen.
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(objectFilePath));
			out.writeObject(toBeWriteToFileObject);
		} catch (IOException e) {
			Qlog.e(TAG, "", e);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 从文件中读取对象
	 * 
	 * @param objectFilePath
	 * @return 返回读出的对象
	 */
	public static Object readObjFromFile(String objectFilePath) {
		Object objFromFile = null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(objectFilePath));
			objFromFile = in.readObject();
		} catch (IOException e) {
			Qlog.e(TAG, "", e);
		} catch (ClassNotFoundException e) {
			Qlog.e(TAG, "", e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}

		return objFromFile;
	}
	
	public static int getFileFd(FileOutputStream fi) {
		int fd = -1;
		Method mtd = null;
		try {
			// Reads the integer descriptor through FileDescriptor's hidden getInt$ method, looked
			// up by reflection. The result stays -1 when that method is absent or the call fails.
			mtd = FileDescriptor.class.getDeclaredMethod("getInt$");
			fd = ((Integer)mtd.invoke(fi.getFD())).intValue();
		} catch (IllegalAccessException e) {
			Qlog.e(TAG, "", e);
		} catch (InvocationTargetException e) {
			Qlog.e(TAG, "", e);
		} catch (NoSuchMethodException e) {
			Qlog.e(TAG, "", e);
		} catch (IOException e) {
			Qlog.e(TAG, "", e);
		}
		
		return fd;
	}
	
	/**
	 * 删除文件夹及其子目录
	 * @param dir
	 * @return
	 */
	public static boolean deleteDir(String dir){
		// flag becomes true once the walk finishes without an exception, whatever each delete()
		// returned. A directory whose listing comes back null throws inside the try and yields
		// false.
		boolean flag = false;
		try{
			File file = new File(dir);
			if (file.isDirectory()) {
				String[] children = file.list();
				//递规的方式删除文件夹
				for (int i=0; i<children.length; i++){
					File temp=new File(file,children[i]);
					if(temp.isDirectory()){
						// Children are emptied before their directory is deleted, because delete()
						// removes only empty directories.
						deleteDir(temp.getAbsolutePath());//递规删除目录对象自身.
						temp.delete();
					}else{
						temp.delete();
					}
				}
				file.delete();
			}else{
				file.delete();
			}
			flag = true;
		}catch(Exception e){
		}
		return flag;
	}	
}
