/*
 * Extracts each entry visited by a ZipUtil traversal into outputDir, which must be set before
 * traversal begins. Directories are created, and file entries are copied into files beneath
 * outputDir. Any failure clears the shared success flag, which starts true and is never set back.
 * onProgress returns true after a failure or a skipped path, and false once the entry is handled.
 */
package unnamed;

import com.qihoo360.common.utils.FileUtil;
import com.qihoo360.common.utils.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZIP 解压回调处理
 */
public class ZipExtractCallback implements ZipUtil.ZipTraversalCallback {

    /** 需要解压到的目录 */
    public File outputDir;

    /** 是否解压成功 */
    public boolean success;

    public ZipExtractCallback() {
        success = true;
    }

    @Override
    public boolean onProgress(ZipFile zipfile, ZipEntry entry) throws IOException {
        // Names flagged by ZipUtil.isHijackPath are skipped: the method returns true but leaves
        // success unchanged.
        if (ZipUtil.isHijackPath(entry.getName()))
            return true;

        // 获取目标文件信息
        File targetFile = new File(outputDir, entry.getName());

        // 当父目录中的目录元素时，建立相应的目录
        if (entry.isDirectory()) {
            if (!targetFile.exists() && !targetFile.mkdirs()) {
                success = false;
                return true;
            }
            return false;
        }

        // 确保父目录存在
        File parentDir = targetFile.getParentFile();
        // The parent is created on demand, so a file entry does not depend on a separate directory
        // entry coming first.
        if (!(parentDir.exists() || parentDir.mkdirs())) {
            success = false;
            return true;
        }

        // 写入目标文件
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = zipfile.getInputStream(entry);
            os = new FileOutputStream(targetFile);
            FileUtil.copyStream(is, os);
        } catch (Exception e) {
            success = false;
            return true;
        } finally {
            // Both streams are closed in finally even when the copy throws. An IOException from
            // close still propagates to the caller.
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }

        return false;
    }
}
