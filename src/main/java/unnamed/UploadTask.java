/*
 * Queries the cloud service in one batch for the source files of device-admin packages, then
 * uploads a fresh ScanResult for every file the answer marks with shouldUpload. It runs on the
 * thread started by PathScanner.startUpload and releases the query client and the uploader
 * in its finally block.
 */
package unnamed;

import android.content.Context;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.engine.Upload;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class UploadTask implements Runnable {

	@Override
	public void run() {

		CloudQueryClient cloudQueryClient = null;
        Upload upload = null;
        Context context = App.getContext();
        ArrayList<FileStatusExtra> fileList = new ArrayList<FileStatusExtra>();
        ArrayList<ScanResult> uploadList = new ArrayList<ScanResult>();
        try {

            HashMap adminPackages = DeviceAdminHelper.getDeviceAdminPackageSources(context, false, true);
            // With no device-admin packages the task ends before the cache or client is obtained.
            if (adminPackages.isEmpty()) return;

            upload = Upload.getInstance(context);
            cloudQueryClient = CloudQueryClient.obtain(context);

            for (Map.Entry entry : (Set<Map.Entry>) adminPackages.entrySet()) {
                // Each map value is used as a file path; the keys are not read.
                FileInfo fileInfo = new FileInfo((String) entry.getValue(), 1, 0);
                ScanResult scanResult = new ScanResult(fileInfo);
                FileStatusExtra fileStatusExtra = new FileStatusExtra(scanResult);
                fileList.add(fileStatusExtra);
            }
            if (cloudQueryClient.query(fileList) == 0) {

                for (FileStatusExtra fileStatusExtra : fileList) {
                    if (fileStatusExtra.scanResult.fileInfo.shouldUpload) {
                        // Upload entries are rebuilt from the path alone rather than reusing the
                        // queried ScanResult.
                        FileInfo fileInfo = new FileInfo(fileStatusExtra.scanResult.fileInfo.filePath, 1, 0);
                        ScanResult scanResult = new ScanResult(fileInfo);
                        uploadList.add(scanResult);
                    }
                }
                if (!uploadList.isEmpty())
                    upload.scan(uploadList);
            }
            else {
                Logger.error(PathScanner.logTag, "Failed to net query");
            }
        } catch (Exception ex) {
            Logger.errorWithThrowable(PathScanner.logTag, "", ex);
        } finally {
            try {
                cloudQueryClient.release();
                upload.destroy();
            } catch (Exception ex) {
            }
        }
	}

}
