/*
 * Static helpers for moving bytes between files, streams, bundled assets and zip archives on
 * Android. Readers and copiers open their own streams and close them on every exit path,
 * swallowing close errors. Most I/O failures are printed or logged rather than thrown, so callers
 * get null, partial data or an unfilled path instead of an exception. The asset copiers delete any
 * existing target and then funnel into copyStream, and copyAssetAndChmod adds a shell permission
 * change on top of copyAssetToFiles. The writers rely on openOutputStream to create parent
 * directories and to refuse unusable targets by returning null.
 */
package unnamed;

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

public class FileUtils {
    private static final String TAG = FileUtils.class.getCanonicalName();

    /**
     * Returns null for an empty path or a missing file. Otherwise it reads line by line and
     * appends a newline after every line, so a file holding "a\r\nb" with no final terminator
     * comes back as "a\nb\n". Bytes are decoded with the platform default charset.
     */
    public static String readTextFile(String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            for (String str = reader.readLine(); str != null; str = reader.readLine()) {
                sb.append(str).append("\n");
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            return sb.toString();
        } catch (IOException e2) {
            e2.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e3) {
                }
            }
            // Whatever was read before the failure is still returned
            return sb.toString();
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e4) {
                }
            }
            // Only IOException is absorbed; unchecked errors propagate after the reader is closed.
            throw th;
        }
    }

    /**
     * The array is sized from File.length() before the file is opened. The result is null for a
     * null, missing or unreadable path. A zero-length file gives an empty array, and the read loop
     * never runs.
     */
    public static byte[] readFileBytes(String filePath) {
        byte[] bytes = null;
        File file = null;
        if (filePath != null) {
            file = new File(filePath);
            if (file.exists() && file.canRead()) {
                bytes = new byte[((int) file.length())];
            }
        }
        if (bytes != null) {
            InputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));
                int offset = 0;
                // read may return fewer bytes than requested, so the offset advances by each
                // positive count until the array is full. For example, a 10000-byte file might
                // arrive as 8192 bytes and then 1808.
                while (offset < bytes.length) {
                    int readed = bis.read(bytes, offset, bytes.length - offset);
                    if (readed > 0) {
                        offset += readed;
                    } else {
                        break;
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        return bytes;
                    }
                }
                // Failures other than a close error are rethrown unchanged through sneakyThrow, so
                // a checked IOException escapes even though the method declares none. When the
                // close itself fails, the partly filled array is returned instead.
                throw sneakyThrow(th);
            }
        }
        return bytes;
    }

    /**
     * Returns null rather than throwing when the target is an existing directory or an unwritable
     * file, or when its missing parent cannot be created, so callers must check for null. An
     * existing parent passes the check because mkdirs returns false but isDirectory returns true.
     */
    public static FileOutputStream openOutputStream(File file, boolean append) throws FileNotFoundException {
        FileOutputStream fos = null;
        if (file.exists()) {
            if (file.isDirectory() || !file.canWrite()) {
                return null;
            }
        } else {
            File parent = file.getParentFile();
            if (!(parent == null || parent.mkdirs() || parent.isDirectory())) {
                return null;
            }
        }
        // With append true, writes go to the end of an existing file; with false, the file is
        // truncated.
        fos = new FileOutputStream(file, append);
        return fos;
    }

    /**
     * The string is encoded with the platform default charset, and a null string writes nothing.
     */
    public static void writeString(String string, OutputStream os) throws IOException {
        if (string != null) {
            os.write(string.getBytes());
        }
    }

    public static void writeBytes(byte[] bytes, OutputStream os) throws IOException {
        if (bytes != null) {
            os.write(bytes);
        }
    }

    /**
     * Null is ignored and close failures are swallowed, so this can run in a finally block even
     * after a stream was already closed.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
        }
    }

    /**
     * Does nothing when openOutputStream refuses the path. The explicit close on success lets a
     * close error surface as an IOException. The later closeQuietly then closes the stream a
     * second time, which has no effect on a FileOutputStream.
     */
    public static void writeTextFile(String filePath, String string, boolean append) throws IOException {
        OutputStream os = null;
        try {
            os = openOutputStream(new File(filePath), append);
            if (os != null) {
                writeString(string, os);
                os.close();
            }
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * There is no explicit close here, so unlike writeTextFile, any close error is swallowed by
     * closeQuietly.
     */
    public static void writeBytesFile(String fileName, byte[] bytes, boolean append) throws IOException {
        OutputStream os = null;
        try {
            os = openOutputStream(new File(fileName), append);
            if (os != null) {
                writeBytes(bytes, os);
            }
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * Checks only the top level of the application's assets, using the global App context rather
     * than a caller's context. A nested name such as "dir/file" is therefore never found, and a
     * listing failure counts as absent.
     */
    public static boolean existsInAssets(String assetName) {
        AssetManager am = App.getContext().getAssets();
        List<String> assets = null;
        try {
            assets = Arrays.asList(am.list(""));
        } catch (IOException e) {
        }
        if (assets == null) {
            return false;
        }
        return assets.contains(assetName);
    }

    /**
     * The target is the private app directory from Context.getDir, created if needed, with the
     * asset name appended. For example, dirName "bin" and fileName "tool" give a path ending in
     * app_bin/tool. Any existing file is deleted before the asset is streamed in.
     */
    public static String copyAssetToDir(Context con, String dirName, String fileName) {
        String pathString = con.getDir(dirName, 0).getAbsolutePath() + "/" + fileName;
        if (pathString == null || "".equals(pathString)) {
            return null;
        }
        File copyFile = new File(pathString);
        if (copyFile.exists()) {
            copyFile.delete();
        }
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            in = con.getAssets().open(fileName);
            fos = new FileOutputStream(copyFile);
            copyStream(in, fos);
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e2) {
                }
            }
        } catch (IOException e3) {
            // IOExceptions, including a missing asset, are swallowed once both streams are closed.
            // The absolute path is returned whether or not the copy completed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e4) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e5) {
                }
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e6) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e7) {
                }
            }
            throw th;
        }
        return copyFile.getAbsolutePath();
    }

    /**
     * Copies a top-level asset into the app's files directory under the same name, replacing any
     * existing file. Returns null when the context or name is null or the asset is not listed.
     * Otherwise it returns the absolute path, even when the copy stopped on an IOException.
     */
    public static String copyAssetToFiles(Context con, String fileName) {
        String pathString = null;
        if (con != null && fileName != null && existsInAssets(fileName)) {
            File file = con.getFileStreamPath(fileName);
            if (file.exists()) {
                file.delete();
            }
            InputStream in = null;
            FileOutputStream fos = null;
            try {
                in = con.getAssets().open(fileName);
                fos = new FileOutputStream(file);
                copyStream(in, fos);
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e2) {
                    }
                }
            } catch (IOException e3) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e4) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e5) {
                    }
                }
            } catch (Throwable th) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e6) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e7) {
                    }
                }
                throw th;
            }
            pathString = file.getAbsolutePath();
        }
        return pathString;
    }

    /**
     * Works like copyAssetToFiles, but the destination name comes from copyName, and both the
     * assets and the files directory come from the application context. For example, asset "a.bin"
     * with copyName "b.bin" lands at files/b.bin.
     */
    public static String copyAssetToAppFiles(Context con, String fileName, String copyName) {
        String pathString = null;
        if (con != null && copyName != null && fileName != null && existsInAssets(fileName)) {
            File file = con.getApplicationContext().getFileStreamPath(copyName);
            if (file.exists()) {
                file.delete();
            }
            InputStream in = null;
            FileOutputStream fos = null;
            try {
                in = con.getApplicationContext().getAssets().open(fileName);
                fos = new FileOutputStream(file);
                copyStream(in, fos);
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e2) {
                    }
                }
            } catch (IOException e3) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e4) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e5) {
                    }
                }
            } catch (Throwable th) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e6) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e7) {
                    }
                }
                throw th;
            }
            pathString = file.getAbsolutePath();
        }
        return pathString;
    }

    /**
     * Copies with copyAssetToFiles, then runs chmod 755 through RootUtils.runShCommand so the
     * owner can execute the file. Returns null if the copy gave no path or if the file is absent
     * afterwards.
     */
    public static String copyAssetAndChmod(Context con, String fileName) {
        String pathString = copyAssetToFiles(con, fileName);
        if (pathString == null || "".equals(pathString)) {
            return null;
        }
        RootUtils.runShCommand("chmod 755 " + pathString);
        File file = new File(pathString);
        if (file.exists()) {
            return pathString;
        }
        return null;
    }

    /**
     * Copies in 4096-byte chunks until read returns 0 or -1, then flushes. For example, a
     * 10000-byte input is written as 4096, 4096 and 1808. Neither stream is closed; that stays the
     * caller's job.
     */
    public static void copyStream(InputStream fis, OutputStream fos) throws IOException {
        byte[] buffer = new byte[4096];
        while (true) {
            int readedLength = fis.read(buffer);
            if (readedLength <= 0) {
                break;
            }
            fos.write(buffer, 0, readedLength);
        }
        fos.flush();
    }

    /**
     * Returns absolute paths. A file path yields itself; a directory yields the regular files
     * directly inside it, without descending into subdirectories. A missing or unreadable path
     * gives an empty list, never null.
     */
    public static ArrayList listFilePaths(String pathString) {
        ArrayList<String> files = new ArrayList();
        File file = new File(pathString);
        if (!file.exists() || !file.canRead()) {
            return files;
        }
        pathString = file.getAbsolutePath();
        if (file.isFile()) {
            files.add(pathString);
        } else if (file.isDirectory()) {
            String[] filesStringArray = file.list();
            if (filesStringArray != null && filesStringArray.length != 0) {
                int i = 0;
                while (i < filesStringArray.length) {
                    String tempFilePathString = pathString + File.separator + filesStringArray[i];
                    if (new File(tempFilePathString).isFile()) {
                        files.add(tempFilePathString);
                    }
                    ++i;
                }
            }
        }
        return files;
    }

    /**
     * Writes each listed file into a new archive at filePath. Each entry is named by the text
     * after the last '/', so directory structure is dropped, and duplicate base names make
     * putNextEntry throw. Errors are printed and end the loop, and the archive is closed with the
     * entries already written. A null or empty list creates no archive.
     */
    public static void zipFileList(ArrayList<String> fileList, String filePath) {
        if (fileList != null && !fileList.isEmpty()) {
            ZipOutputStream out = null;
            BufferedInputStream origin = null;
            try {
                out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
                byte[] data = new byte[2048];
                for (int i = 0; i < fileList.size(); i++) {
                    String tempFilePath = (String) fileList.get(i);
                    closeQuietly(origin);
                    origin = new BufferedInputStream(new FileInputStream(tempFilePath), 2048);
                    // lastIndexOf returns -1 for a path with no slash, so the whole string becomes
                    // the entry name.
                    out.putNextEntry(new ZipEntry(tempFilePath.substring(tempFilePath.lastIndexOf("/") + 1)));
                    while (true) {
                        int readCount = origin.read(data, 0, 2048);
                        if (readCount == -1) {
                            break;
                        }
                        out.write(data, 0, readCount);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                // Only the most recently opened input is closed here
                if (origin != null) {
                    try {
                        origin.close();
                    } catch (Exception e3) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e4) {
                    }
                }
            }
        }
    }

    /**
     * Array form of zipFileList without the empty check, so an empty array still creates an
     * archive with no entries.
     */
    public static void zipFilePaths(String[] fileList, String filePath) {
        ZipOutputStream out = null;
        BufferedInputStream origin = null;
        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
            byte[] data = new byte[2048];
            for (int i = 0; i < fileList.length; i++) {
                String tempFilePath = fileList[i];
                closeQuietly(origin);
                origin = new BufferedInputStream(new FileInputStream(fileList[i]), 2048);
                out.putNextEntry(new ZipEntry(tempFilePath.substring(tempFilePath.lastIndexOf("/") + 1)));
                while (true) {
                    int readCount = origin.read(data, 0, 2048);
                    if (readCount == -1) {
                        break;
                    }
                    out.write(data, 0, readCount);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // Only the most recently opened input is closed here
            if (origin != null) {
                try {
                    origin.close();
                } catch (Exception e3) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e4) {
                }
            }
        }
    }

    /**
     * Serializes one object with Java serialization, overwriting fileName. The object graph must
     * be Serializable. IOExceptions, including NotSerializableException, are logged rather than
     * thrown.
     */
    public static void writeObject(String fileName, Object object) {
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(fileName));
            objectOutputStream.writeObject(object);
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                }
            }
        } catch (IOException e2) {
            Logger.errorWithThrowable(TAG, "", e2);
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e3) {
                }
            }
        } catch (Throwable th) {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }

    /**
     * Returns the first serialized object in the file, or null when the file is missing,
     * unreadable or corrupt, or names a class that cannot be loaded. Callers must cast the result.
     */
    public static Object readObject(String fileName) {
        Object obj = null;
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(new FileInputStream(fileName));
            obj = objectInputStream.readObject();
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                }
            }
        } catch (IOException e2) {
            Logger.errorWithThrowable(TAG, "", e2);
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e3) {
                }
            }
        } catch (ClassNotFoundException e4) {
            Logger.errorWithThrowable(TAG, "", e4);
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e5) {
                }
            }
        } catch (Throwable th) {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e6) {
                }
            }
            throw th;
        }
        return obj;
    }

    /**
     * Returns the descriptor's integer, or -1 when the accessor is missing, inaccessible or
     * throws, or when getFD fails.
     */
    public static int getFileDescriptorInt(FileOutputStream fos) {
        try {
            // Reads the raw descriptor number through the hidden FileDescriptor accessor
            Method m = FileDescriptor.class.getDeclaredMethod("getInt$", new Class[0]);
            return ((Integer) m.invoke(fos.getFD(), new Object[0])).intValue();
        } catch (IllegalAccessException e) {
            Logger.errorWithThrowable(TAG, "", e);
        } catch (InvocationTargetException e2) {
            Logger.errorWithThrowable(TAG, "", e2);
        } catch (NoSuchMethodException e3) {
            Logger.errorWithThrowable(TAG, "", e3);
        } catch (IOException e4) {
            Logger.errorWithThrowable(TAG, "", e4);
        }
        return -1;
    }

    /**
     * Deletes children depth first so each directory is empty before its own delete. A plain file
     * or a missing path goes straight to delete. The results of individual deletes are ignored, so
     * true means only that no exception was thrown, not that everything was removed.
     */
    public static boolean deleteRecursively(String path) {
        int i = 0;
        boolean success = false;
        try {
            File dir = new File(path);
            File file;
            String[] list;
            if (dir.isDirectory()) {
                list = dir.list();
                while (i < list.length) {
                    file = new File(dir, list[i]);
                    if (file.isDirectory()) {
                        deleteRecursively(file.getAbsolutePath());
                        // The recursive call already deletes this child, so this second delete
                        // normally just returns false.
                        file.delete();
                    } else {
                        file.delete();
                    }
                    i++;
                }
                dir.delete();
            } else {
                dir.delete();
            }
            success = true;
            return true;
        } catch (Exception e) {
            return success;
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
