/*
 * Rebuilds a StringBinderData from id-tagged parcel fields: a string under id 1, a binder under id
 * 2 and two booleans under ids 3 and 4.
 */
package app.availability;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class StringBinderCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.readObjectEnd(parcel);
    String text = null;
    // Fields absent from the parcel keep these defaults: null for the string and binder, and false
    // for both flags.
    IBinder binder = null;
    boolean firstFlag = false;
    boolean secondFlag = false;
    while (parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header)) {
        case 1:
          text = ParcelReader.readString(parcel, header);
          break;
        case 2:
          // Field 2 is read as a raw IBinder rather than as a parcelable object.
          binder = ParcelReader.readBinder(parcel, header);
          break;
        case 3:
          firstFlag = ParcelReader.readBoolean(parcel, header);
          break;
        case 4:
          secondFlag = ParcelReader.readBoolean(parcel, header);
          break;
        default:
          // Skipping unknown ids lets parcels that carry extra fields still be read.
          ParcelReader.skipField(parcel, header);
          break;
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    return new StringBinderData(text, binder, firstFlag, secondFlag);
  }

  @Override
  public final Object[] newArray(int size) {
    return new StringBinderData[size];
  }
}
