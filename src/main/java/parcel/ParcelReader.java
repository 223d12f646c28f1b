package parcel;

import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Function;

/**
 * Reads the field-tagged format that {@link ParcelWriter} writes: an object header with the size of
 * the object, then fields, each behind a header that carries its id and size, so that a reader can
 * skip the fields that it does not know.
 */
public final class ParcelReader {

    private ParcelReader() {}

    /** Reads the object header and returns the position where the object ends. */
    public static int readObjectEnd(Parcel parcel) {
        int header = readHeader(parcel);
        // readSize may consume an extra int, so start is taken after it.
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (getFieldId(header) != ParcelWriter.OBJECT_HEADER) {
            throw new BadParcelableException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        // end < start catches a negative size or an int overflow of start + size.
        if (end < start || end > parcel.dataSize()) {
            throw new BadParcelableException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        // The low 16 bits are the field id and the high 16 the size: header 0x00100002 is field 2
        // of 16 bytes.
        return header & 0xFFFF;
    }

    /** Fails unless reading stopped exactly at the object's end. */
    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end);
        }
    }

    public static void skipField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // Skips by size alone, so a field of any type can be passed over.
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        // Booleans are written as 4-byte ints; any nonzero value reads as true.
        checkSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static int readInt(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        checkSize(parcel, header, 8);
        return parcel.readLong();
    }

    public static String readString(Parcel parcel, int header) {
        return readSized(parcel, header, Parcel::readString);
    }

    public static IBinder readBinder(Parcel parcel, int header) {
        return readSized(parcel, header, Parcel::readStrongBinder);
    }

    public static <T> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readSized(parcel, header, creator::createFromParcel);
    }

    /** Reads a field of variable size, null when empty, and moves to the field's end. */
    private static <T> T readSized(Parcel parcel, int header, Function<Parcel, T> reader) {
        int size = readSize(parcel, header);
        // A size of 0 marks an absent value, and nothing is read.
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        T value = reader.apply(parcel);
        // Jumps to start + size whatever the reader consumed, so the next header stays aligned.
        parcel.setDataPosition(start + size);
        return value;
    }

    /** A size of 0xFFFF in the header means that the real size follows as an int. */
    static int readSize(Parcel parcel, int header) {
        int size = header >>> 16;
        // Header 0xFFFF0002 takes the size of field 2 from the next int.
        return size == 0xFFFF ? parcel.readInt() : size;
    }

    private static void checkSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        // Fixed-size fields must match exactly: 4 bytes for booleans and ints, 8 for longs.
        if (size != expected) {
            throw new BadParcelableException("Expected size " + expected + " got " + size
                    + " (0x" + Integer.toHexString(size) + ")");
        }
    }
}
