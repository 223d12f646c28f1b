/*
 * Holds a parcelable name and version. The effective version is versionCode, or legacyVersion when
 * versionCode is -1. equals, hashCode and toString all use that effective version, not the raw
 * fields. NamedVersionCreator reads back the three fields that writeToParcel writes.
 */
package app.availability;

import android.os.Parcel;
import android.os.Parcelable;

import common.ObjectsHelper;
import parcel.ParcelWriter;
import parcel.ParcelableBase;

/**
 * A name together with a version number.
 */
public class NamedVersion extends ParcelableBase {
  private final String name;
  /**
   * Used as the version when {@link #versionCode} is {@code -1}.
   */
  @Deprecated
  private final int legacyVersion;
  private final long versionCode;

  @Override
  public final boolean equals(Object o) {
    if (o instanceof NamedVersion) {
      NamedVersion testNamed = (NamedVersion) o;
      // Names match when they are equal or both null. Versions are compared after the -1 fallback,
      // so ("a", 5, -1) equals ("a", 0, 5) because both give 5.
      return (getName() != null && getName().equals(testNamed.getName())
             || (getName() == null && testNamed.getName() == null))
             && getVersion() == testNamed.getVersion();
    }
    return false;
  }

  @Override
  public final String toString() {
    ObjectsHelper.ToStringBuilder helper = ObjectsHelper.toStringHelper(this);
    helper.add("name", getName());
    helper.add("version", getVersion());
    return helper.toString();
  }

  public NamedVersion(String name, int legacyVersion, long versionCode) {
    this.name = name;
    this.legacyVersion = legacyVersion;
    this.versionCode = versionCode;
  }

  public String getName() {
    return name;
  }

  /**
   * Returns the version code, or the legacy version when the version code is {@code -1}.
   */
  public long getVersion() {
    // With legacyVersion 7 and versionCode -1 this returns 7. With versionCode 12 it returns 12,
    // and legacyVersion is ignored.
    return versionCode == -1 ? legacyVersion : versionCode;
  }

  @Override
  public final int hashCode() {
    return ObjectsHelper.hash(getName(), getVersion());
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    int start = ParcelWriter.beginObject(out);
    ParcelWriter.writeString(out, 1, getName(), false);
    ParcelWriter.writeInt(out, 2, legacyVersion);
    // Field 3 stores the effective version, so ("a", 7, -1) is written with 7 there and is read
    // back with versionCode 7.
    ParcelWriter.writeLong(out, 3, getVersion());
    ParcelWriter.finishObject(out, start);
  }

  public static final Parcelable.Creator<NamedVersion> CREATOR = new NamedVersionCreator();
}
