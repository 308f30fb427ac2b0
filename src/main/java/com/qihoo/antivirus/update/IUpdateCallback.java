/*
 * Callback interface through which an update job reports its events across processes: the files
 * found, download begin, progress, retry and end, errors, data file updates and patches, and
 * overall completion. Calls go through a binder proxy and are synchronous, so a slow
 * implementation delays the sender.
 */
package com.qihoo.antivirus.update;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * 产品升级回调IPC接口
 *
 */
public interface IUpdateCallback extends IInterface{

	/**
	 * Across processes, the list is sent to the receiver and its final contents are copied back
	 * into the caller's list, so an implementation may modify the entries.
	 */
	void OnFileUpdate(List<UpdateFileInfo> list, final long totalSize, final String jobId) throws RemoteException;

	void OnFileDownloadingBegin(final String jobId) throws RemoteException;

	/**
	 * 文件下载进度变化
	 */
	void OnFileDownloadingProgress(final String recvSize, final long totalRecvSize, final long totalSize) throws RemoteException;

	/**
	 * 文件下载重试
	 */
	void OnFileDownloadingRetry(final String jobId, int errorCode, int retryCount) throws RemoteException;

	/**
	 * 数据文件下载完毕通知
	 */
	void OnFileDownloadingEnd(final String jobId, final long dwTaskID, final long dwResultCode) throws RemoteException;

	/**
	 * update reported error
	 */
	void OnError(final String jobId, int dwTaskID, final String strDesc) throws RemoteException;

	/**
	 * 产品数据文件升级完毕通知
	 */
	void OnDataFileUpdated(final String strFileName, boolean isfull) throws RemoteException;

	/**
	 * Reports the result of patching one data file. The path and MD5 identify the file, and the
	 * four ints carry the result, two error codes and the upgrade type.
	 */
	void OnDataFilePatch(String file_path, String md5, int result, int error_code, int ota_error_code, int upgrade_type) throws RemoteException;

	/**
	 * 产品升级全部完成
	 */
	void OnFileUpdateComplete(boolean hasupdate) throws RemoteException;

}
