package com.qihoo.mkiller.ui.index;

import android.content.Context;

import com.qihoo.mkiller.engine.AveManager$AveScanResult;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the four result lists shown on the result screen. All mutating methods synchronize on this
 * builder, while PackageRemovedThread locks on the individual lists instead.
 */
public final class MainResultFragment$ResultBuilder {

    volatile List mVirusResultsBuilder;
    volatile List mAdwareResultsBuilder;
    volatile List mExploitResultsBuilder;
    volatile List mCautionResultsBuilder;
    private volatile int mScannedAppItemCount;
    private volatile int mScannedExploitItemCount;

    final MainResultFragment fragment;

    public MainResultFragment$ResultBuilder(MainResultFragment mainResult) {
        super();
        this.fragment = mainResult;
    }

    /**
     * Duplicate check by file path against the virus and caution lists only. It reads the lists
     * through fragment.mResultBuilder, which assumes that field refers to this same builder.
     */
    private boolean itemExist(ScanResult result) {
        Iterator<MainResultFragment$AvResultItem> lsIteratorV = fragment.mResultBuilder.mVirusResultsBuilder
                .iterator();
        while (lsIteratorV.hasNext()) {
            MainResultFragment$AvResultItem item = lsIteratorV.next();

            if (item.kScanResult == null) {
                continue;
            }

            if (item.kScanResult.fileInfo.filePath
                    .equals(result.fileInfo.filePath)) {
                return true;
            }
        }

        Iterator<MainResultFragment$AvResultItem> lsIteratorC = fragment.mResultBuilder.mCautionResultsBuilder
                .iterator();
        while (lsIteratorC.hasNext()) {
            MainResultFragment$AvResultItem item = lsIteratorC.next();

            if (item.kScanResult == null) {
                continue;
            }

            if (item.kScanResult.fileInfo.filePath
                    .equals(result.fileInfo.filePath)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Clears existing lists rather than replacing them, so references held elsewhere stay valid. A
     * null list is created fresh.
     */
    public synchronized void initResultBuilder() {


        if (mVirusResultsBuilder != null) {
            mVirusResultsBuilder.clear();
        } else {
            mVirusResultsBuilder = new ArrayList();
        }

        if (mAdwareResultsBuilder != null) {
            mAdwareResultsBuilder.clear();
        } else {
            mAdwareResultsBuilder = new ArrayList();
        }

        if (mExploitResultsBuilder != null) {
            mExploitResultsBuilder.clear();
        } else {
            mExploitResultsBuilder = new ArrayList();
        }

        if (mCautionResultsBuilder != null) {
            mCautionResultsBuilder.clear();
        } else {
            mCautionResultsBuilder = new ArrayList();
        }
    }

    /**
     * Items with risk level 1 go to the caution list and all others to the virus list. There is no
     * duplicate check here, unlike addVirusResults.
     */
    public synchronized MainResultFragment$ResultBuilder addVirusResultsForAve(List lScanResults, Context ctx) {
        if (mVirusResultsBuilder == null) {
            mVirusResultsBuilder = new ArrayList();
        }
        if (mCautionResultsBuilder == null) {
            mCautionResultsBuilder = new ArrayList();
        }

        if (lScanResults != null) {

            for (Iterator it = lScanResults.iterator(); it.hasNext(); ) {
                AveManager$AveScanResult result = (AveManager$AveScanResult) it.next();


                Qlog.o(MainResultFragment.TAG, "VA=" + result.kFilePath + "|" + result.kVid);
                MainResultFragment$AvResultItem item = new MainResultFragment$AvResultItem(fragment, ctx, result);

                // 风险等级 1 归入提示列表
                if(item.getRiskLevel() == 1){
                    mCautionResultsBuilder.add(item);
                } else {
                    mVirusResultsBuilder.add(item);
                }
            }

            // Both lists are re-sorted in full after every batch, so selected items from earlier
            // batches stay at the front.
            Collections.sort(mVirusResultsBuilder, new MainResultFragment$ResultBuilder$ResultCompare(this));
            Collections.sort(mCautionResultsBuilder, new MainResultFragment$ResultBuilder$ResultCompare(this));
        }
        return this;
    }

    /**
     * Skips any ScanResult whose file path already appears in the virus or caution list, so
     * repeated scans do not add the same file twice.
     */
    public synchronized MainResultFragment$ResultBuilder addVirusResults(List lScanResults, Context ctx) {
        if (mVirusResultsBuilder == null) {
            mVirusResultsBuilder = new ArrayList();
        }
        if (mCautionResultsBuilder == null) {
            mCautionResultsBuilder = new ArrayList();
        }

        if (lScanResults != null) {

            for (Iterator it = lScanResults.iterator(); it.hasNext(); ) {
                ScanResult result = (ScanResult) it.next();
                // itemExist sees items added earlier in this same loop, so duplicates within one
                // batch are also dropped.
                if (!itemExist(result)) {

                    Qlog.o(MainResultFragment.TAG, "VR=" + result.toString());
                    MainResultFragment$AvResultItem item = new MainResultFragment$AvResultItem(fragment, ctx, result);
                    if(item.getRiskLevel() == 1){
                        mCautionResultsBuilder.add(item);
                    } else {
                        mVirusResultsBuilder.add(item);
                    }
                }
            }

            Collections.sort(mVirusResultsBuilder, new MainResultFragment$ResultBuilder$ResultCompare(this));
            Collections.sort(mCautionResultsBuilder, new MainResultFragment$ResultBuilder$ResultCompare(this));
        }
        return this;
    }

    /**
     * Appends with no sorting and no duplicate check, so calling this twice with the same results
     * lists each item twice. A null list adds nothing.
     */
    public synchronized MainResultFragment$ResultBuilder addAdwareResults(List lScanResults, Context ctx) {
        if (mAdwareResultsBuilder == null) {
            mAdwareResultsBuilder = new ArrayList();
        }

        if (lScanResults != null) {

            for (Iterator it = lScanResults.iterator(); it.hasNext(); ) {
                ScanResult result = (ScanResult) it.next();
                Qlog.o(MainResultFragment.TAG, "AD=" + result.toString());
                MainResultFragment$AvResultItem item = new MainResultFragment$AvResultItem(fragment, ctx, result);
                mAdwareResultsBuilder.add(item);
            }
        }
        return this;
    }

    /**
     * Same rules as addAdwareResults: no sort and no duplicate check, and a null input only
     * ensures the list exists.
     */
    public synchronized MainResultFragment$ResultBuilder addExploitResults(List lScanResults, Context ctx) {
        if (mExploitResultsBuilder == null) {
            mExploitResultsBuilder = new ArrayList();
        }

        if (lScanResults != null) {

            for (Iterator it = lScanResults.iterator(); it.hasNext(); ) {
                ScanResult result = (ScanResult) it.next();
                Qlog.o(MainResultFragment.TAG, "EX=" + result.toString());
                MainResultFragment$AvResultItem item = new MainResultFragment$AvResultItem(fragment, ctx, result);
                mExploitResultsBuilder.add(item);
            }
        }
        return this;
    }

    /**
     * Stored into mScannedExploitItemCount despite the parameter name.
     */
    public synchronized void setScannedLeakItemCount(int scannedLeakItemCount) {
        mScannedExploitItemCount = scannedLeakItemCount;
    }

    public synchronized void setScannedAppItemCount(int scannedAppItemCount) {
        mScannedAppItemCount = scannedAppItemCount;
    }

}
