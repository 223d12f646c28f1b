/*
 * Rebuilds a StatusData from id-tagged parcel fields: two ints under ids 1 and 2, a PendingIntent
 * under id 3 and a string under id 4.
 */
package app.availability;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class StatusCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.readObjectEnd(parcel);
    // The locals are declared secondary first, but field 1 fills primaryCode, and the constructor
    // takes primary before secondary.
    int secondaryCode = 0;
    int primaryCode = 0;
    PendingIntent pendingIntent = null;
    String text = null;
    while (parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header)) {
        case 1:
          primaryCode = ParcelReader.readInt(parcel, header);
          break;
        case 2:
          secondaryCode = ParcelReader.readInt(parcel, header);
          break;
        case 3:
          // The PendingIntent is rebuilt with its own CREATOR; if field 3 is absent it stays null.
          pendingIntent = ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
          break;
        case 4:
          text = ParcelReader.readString(parcel, header);
          break;
        default:
          ParcelReader.skipField(parcel, header);
          break;
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    return new StatusData(primaryCode, secondaryCode, pendingIntent, text);
  }

  @Override
  public final Object[] newArray(int size) {
    return new StatusData[size];
  }
}
