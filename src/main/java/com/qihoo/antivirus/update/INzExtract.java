/*
 * Binder interface with two extraction calls, each taking two strings and an int flag and
 * returning an int result.
 */
package com.qihoo.antivirus.update;

import android.os.IInterface;
import android.os.RemoteException;

public interface INzExtract extends IInterface{

    int extractAsset(String asset, String path, int flag) throws RemoteException;
    int extract(String src, String dst, int flag) throws RemoteException;
}
