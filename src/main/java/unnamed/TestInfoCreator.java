/*
 * Parcelable creator that rebuilds TestInfo objects through their Parcel constructor and allocates
 * typed arrays when a list of them is unparcelled.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.sdk.report.abtest.TestInfo;

public final class TestInfoCreator implements Parcelable.Creator {
    public TestInfoCreator() {
        super();
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new TestInfo(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TestInfo[size];
    }
}
