/*
 * Checks the parcel creators against ParcelWriter's field-tagged format. written wraps the given
 * fields in an object header and rewinds the parcel for a creator; roundTrip does the same through
 * a value's own writeToParcel. The tests cover equal read-back, fields in any order, skipping
 * unknown ids, and objects or fields whose declared size differs from what the reader consumed.
 */
package app.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Parcel;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import parcel.ParcelWriter;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorsTest {

    /** A field in the long form of the format: header, size, then the body. */
    private static void writeField(Parcel out, int id, Consumer<Parcel> body) {
        out.writeInt(0xFFFF0000 | id);
        // Records where the size int sits, so it can be patched once the body is written.
        int sizeAt = out.dataPosition();
        out.writeInt(0);
        body.accept(out);
        int end = out.dataPosition();
        out.setDataPosition(sizeAt);
        // The size counts only the body: for an n-byte body, end is sizeAt + 4 + n, so n is
        // written, as in ParcelWriter's finishField.
        out.writeInt(end - sizeAt - 4);
        out.setDataPosition(end);
    }

    private static Parcel written(Consumer<Parcel> fields) {
        Parcel parcel = Parcel.obtain();
        int start = ParcelWriter.beginObject(parcel);
        fields.accept(parcel);
        ParcelWriter.finishObject(parcel, start);
        parcel.setDataPosition(0);
        return parcel;
    }

    private static NamedVersion roundTrip(NamedVersion version) {
        Parcel parcel = Parcel.obtain();
        version.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return NamedVersion.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void namedVersionReadsBackEqual() {
        NamedVersion version = new NamedVersion("services", 3, 12L);
        NamedVersion read = roundTrip(version);
        assertEquals(version, read);
        assertEquals(12L, read.getVersion());
        assertEquals("NamedVersion{name=services, version=12}", read.toString());

        NamedVersion legacy = new NamedVersion(null, 7, -1L);
        // With -1 as the long version, the read-back version is the int 7.
        assertEquals(7L, roundTrip(legacy).getVersion());
        assertEquals(legacy, roundTrip(legacy));
    }

    @Test
    public void creatorsRebuildTheirValuesAndSkipUnknownFields() {
        StatusData status = (StatusData) new StatusCreator().createFromParcel(written(out -> {
            // Text field 4 comes before the codes, so field order is free; field 9 is not used by
            // the status creator and must be skipped by its size.
            ParcelWriter.writeString(out, 4, "resolve me", false);
            ParcelWriter.writeInt(out, 9, 77);
            ParcelWriter.writeInt(out, 1, 16);
            ParcelWriter.writeInt(out, 2, 5);
        }));
        assertEquals(16, status.primaryCode);
        assertEquals(5, status.secondaryCode);
        // No pending intent field was written, so it stays null.
        assertNull(status.pendingIntent);
        assertEquals("resolve me", status.text);

        BooleanStringIntData values = (BooleanStringIntData) new BooleanStringIntCreator()
                .createFromParcel(written(out -> {
                    ParcelWriter.writeInt(out, 1, 1);
                    ParcelWriter.writeString(out, 2, "text", false);
                    ParcelWriter.writeLong(out, 8, 1L);
                    ParcelWriter.writeInt(out, 3, 42);
                }));
        assertTrue(values.flag);
        assertEquals("text", values.text);
        assertEquals(42, values.value);

        Binder binder = new Binder();
        StringBinderData withBinder = (StringBinderData) new StringBinderCreator()
                .createFromParcel(written(out -> {
                    ParcelWriter.writeString(out, 1, "name", false);
                    // The binder goes in the long form built by writeField, since ParcelWriter has
                    // no binder writer.
                    writeField(out, 2, p -> p.writeStrongBinder(binder));
                    ParcelWriter.writeInt(out, 4, 1);
                }));
        assertEquals("name", withBinder.text);
        assertSame(binder, withBinder.binder);
        // Of the flag fields only field 4 is written: it sets secondFlag, and firstFlag keeps its
        // default.
        assertFalse(withBinder.firstFlag);
        assertTrue(withBinder.secondFlag);
    }

    @Test
    public void refusesAnObjectThatEndsElsewhereThanTheReader() {
        Parcel parcel = Parcel.obtain();
        new NamedVersion("services", 3, 12L).writeToParcel(parcel, 0);
        // dataSize minus the header and size ints is the body length; position 4 holds the
        // object's size.
        int size = parcel.dataSize() - 8;
        parcel.setDataPosition(4);
        // Declaring four bytes fewer makes the object end before the point where the reader stops,
        // which must be refused.
        parcel.writeInt(size - 4);
        parcel.setDataPosition(0);
        assertThrows(BadParcelableException.class, () -> NamedVersion.CREATOR.createFromParcel(parcel));

        Parcel wrongSize = written(out -> {
            // Field 1 is declared as 8 bytes with a long body, while the creator reads field 1 as
            // an int above, so the declared end and the read end differ.
            out.writeInt(8 << 16 | 1);
            out.writeLong(1L);
        });
        assertThrows(BadParcelableException.class,
                () -> new BooleanStringIntCreator().createFromParcel(wrongSize));
    }
}
