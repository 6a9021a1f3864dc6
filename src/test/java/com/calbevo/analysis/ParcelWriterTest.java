/*
 * Round-trips framed fields through one Parcel. Each writeField is followed by a raw value, and a
 * reader over the same range finds a field with hasField, which leaves the data position at that
 * field's value.
 */
package com.calbevo.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import R.ParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelWriterTest {

    @Test
    public void writesFramedFieldsThatAReaderFinds() {
        Parcel parcel = Parcel.obtain();
        ParcelWriter writer = new ParcelWriter(parcel);
        ParcelWriter child = writer.createChild();
        // A child of a fresh writer starts at 0 and keeps the parent's end and its caches.
        assertEquals(0, child.startPosition);
        assertEquals(writer.endPosition, child.endPosition);
        assertSame(writer.binCache, child.binCache);

        writer.writeField(1);
        parcel.writeInt(7);
        writer.writeField(2);
        parcel.writeString("线路");
        writer.writeField(3);
        parcel.writeLong(9L);
        int end = parcel.dataPosition();
        parcel.setDataPosition(0);
        // Field 1's frame holds its size int, its id int and the 4-byte value: 4 + 4 + 4 = 12, so
        // field 2's frame starts at 12.
        assertEquals("size int + id int + int value", 12, parcel.readInt());
        parcel.setDataPosition(12);
        // Field 2's size int is its frame length, the distance from 12 to where field 3's frame
        // starts.
        assertEquals(writer.positions.get(3) - 12, parcel.readInt());

        parcel.setDataPosition(0);
        ParcelWriter reader = new ParcelWriter(parcel, 0, end, "", null, null, null);
        assertTrue(reader.hasField(2));
        assertEquals("线路", parcel.readString());
        assertFalse("field 1 lies behind", reader.hasField(1));
        assertTrue(reader.hasField(3));
        assertEquals(9L, parcel.readLong());

        ParcelWriter nested = reader.createChild();
        assertEquals(parcel.dataPosition(), nested.startPosition);
        assertEquals(reader.position, nested.endPosition);
        parcel.recycle();
    }

    /**
     * Ids 2, 10, 11 and 12 check numeric comparison; ordered as text, 10 would sort before 2.
     */
    @Test
    public void findsFieldIdsInNumericOrder() {
        Parcel parcel = Parcel.obtain();
        ParcelWriter writer = new ParcelWriter(parcel);
        writer.writeField(2);
        parcel.writeInt(7);
        writer.writeField(10);
        parcel.writeInt(8);
        writer.writeField(11);
        parcel.writeInt(9);
        writer.writeField(12);
        // Field 12 gets no value, so its frame start marks the end of the readable range.
        int end = writer.positions.get(12);
        ParcelWriter reader = new ParcelWriter(parcel, 0, end, "", null, null, null);
        assertTrue(reader.hasField(2));
        assertTrue("10 comes after 2", reader.hasField(10));
        assertEquals(8, parcel.readInt());

        ParcelWriter fromTen = new ParcelWriter(parcel, writer.positions.get(10), end, "", null, null, null);
        assertTrue(fromTen.hasField(10));
        assertFalse("9 lies behind 10", fromTen.hasField(9));
        assertTrue("asking for 9 doesn't skip 10", fromTen.hasField(10));
        assertEquals(8, parcel.readInt());
        parcel.recycle();
    }
}
