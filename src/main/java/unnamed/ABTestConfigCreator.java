/*
 * Parcelable creator that rebuilds ABTestConfig objects through their Parcel constructor and
 * allocates typed arrays when a list of them is unparcelled.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.sdk.report.abtest.ABTestConfig;

public final class ABTestConfigCreator implements Parcelable.Creator {
    public ABTestConfigCreator() {
        super();
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new ABTestConfig(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ABTestConfig[size];
    }
}
