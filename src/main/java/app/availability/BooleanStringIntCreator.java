/*
 * Rebuilds a BooleanStringIntData from a parcel written as id-tagged fields: a boolean under id 1,
 * a string under id 2 and an int under id 3.
 */
package app.availability;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class BooleanStringIntCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.readObjectEnd(parcel);
    boolean flag = false;
    String text = null;
    // Any field missing from the parcel keeps its default here: false, null or 0.
    int value = 0;
    while (parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header)) {
        case 1:
          flag = ParcelReader.readBoolean(parcel, header);
          break;
        case 2:
          text = ParcelReader.readString(parcel, header);
          break;
        case 3:
          value = ParcelReader.readInt(parcel, header);
          break;
        default:
          // Unknown ids are skipped, so a parcel carrying extra fields can still be read.
          ParcelReader.skipField(parcel, header);
          break;
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    return new BooleanStringIntData(flag, text, value);
  }

  @Override
  public final Object[] newArray(int size) {
    return new BooleanStringIntData[size];
  }
}
