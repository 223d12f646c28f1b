/*
 * Rebuilds a NamedVersion from the id-tagged fields that NamedVersion.writeToParcel writes,
 * skipping any id it does not recognize.
 */
package app.availability;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class NamedVersionCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.readObjectEnd(parcel);
    String name = null;
    int legacyVersion = 0;
    // The default of -1 means that a parcel without field 3 makes getVersion fall back to
    // legacyVersion.
    long versionCode = -1L;
    while (parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header)) {
        case 1:
          name = ParcelReader.readString(parcel, header);
          break;
        case 2:
          legacyVersion = ParcelReader.readInt(parcel, header);
          break;
        case 3:
          versionCode = ParcelReader.readLong(parcel, header);
          break;
        default:
          ParcelReader.skipField(parcel, header);
          break;
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    return new NamedVersion(name, legacyVersion, versionCode);
  }

  @Override
  public final Object[] newArray(int size) {
    return new NamedVersion[size];
  }
}
