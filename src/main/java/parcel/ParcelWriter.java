package parcel;

import android.os.Parcel;

/**
 * Writes the field-tagged format that {@link ParcelReader} reads. A header is an int: the field id
 * in the low 16 bits and the size in the high ones, or 0xFFFF there and the size in the next int.
 */
public final class ParcelWriter {

    /** The id in an object's header. */
    static final int OBJECT_HEADER = 0x4F45;

    private ParcelWriter() {}

    /** Starts an object; {@link #finishObject} writes its size once its fields are written. */
    public static int beginObject(Parcel out) {
        return beginField(out, OBJECT_HEADER);
    }

    public static void finishObject(Parcel out, int start) {
        finishField(out, start);
    }

    public static void writeInt(Parcel out, int id, int value) {
        // Short form: the size 4 goes in the high 16 bits and the id in the low ones, so id 3
        // gives 0x00040003. An id above 0xFFFF would spill into the size.
        out.writeInt(4 << 16 | id);
        out.writeInt(value);
    }

    public static void writeLong(Parcel out, int id, long value) {
        out.writeInt(8 << 16 | id);
        out.writeLong(value);
    }

    /** A null string is left out, or written as an empty field when writeNull is set. */
    public static void writeString(Parcel out, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                // A bare header with size 0 in the high bits is an empty field with no body.
                out.writeInt(id);
            }
            return;
        }
        int start = beginField(out, id);
        out.writeString(value);
        finishField(out, start);
    }

    private static int beginField(Parcel out, int id) {
        // Long form: 0xFFFF marks the size as the next int, written as 0 until finishField knows
        // it.
        out.writeInt(0xFFFF0000 | id);
        out.writeInt(0);
        // The position after the size int, where the body begins.
        return out.dataPosition();
    }

    private static void finishField(Parcel out, int start) {
        int end = out.dataPosition();
        // The size int sits 4 bytes before start. It is overwritten, then the position goes back
        // to the end so later writes append.
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }
}
