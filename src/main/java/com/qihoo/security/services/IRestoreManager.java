package com.qihoo.security.services;

import android.os.IInterface;

/**
 * Where an engine's backup step puts what it removes; no engine of this app backs anything up.
 */
public interface IRestoreManager extends IInterface {
}
