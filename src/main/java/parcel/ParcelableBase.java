package parcel;

import android.os.Parcelable;

/**
 * Base of the values that write themselves with {@link ParcelWriter}.
 */
public abstract class ParcelableBase implements Parcelable {

    @Override
    public int describeContents() {
        // 0 reports no file descriptors among the written contents.
        return 0;
    }
}
