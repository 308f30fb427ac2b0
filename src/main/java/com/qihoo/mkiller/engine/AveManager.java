/*
 * Holds AveScanResult, a plain value pairing a file path with an integer kVid, printed as both
 * joined by a pipe.
 */
package com.qihoo.mkiller.engine;

public class AveManager {
    private final static  String TAG = AveManager.class.getSimpleName();
    private final static  boolean DEBUG = false;
    public static class AveScanResult {
        public String kFilePath;
        public int kVid;

        public AveScanResult(){
            kFilePath= "";
            kVid = 0;
        }

        public AveScanResult(String apkFile,int dvid){
            kFilePath = apkFile;
            kVid =dvid;
        }

        @Override
        public String toString(){
            // For path "/a.apk" and kVid 5 this yields "/a.apk|5".
            return kFilePath+"|"+ kVid;
        }
    }
}
