/*
 * Writes tagged fields into a Parcel as records made of an int size, an int field id and then the
 * value, and scans such records to find a field. writeField leaves a zero placeholder for each
 * size and fills it in when the next field starts. hasField walks forward from position by each
 * stored size. Both move the shared Parcel's data position, and createChild builds a nested writer
 * over the same parcel and caches with a deeper indent.
 */
package R;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

/** [FieldWriter] implementation backed by a [Parcel]. */
public final class ParcelWriter extends FieldWriter {
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public int position;
    public final String indent;

    /**
     * Maps each field id to the parcel offset of its size placeholder, so writeField can go back
     * and patch it.
     */
    public final SparseIntArray positions = new SparseIntArray();
    public int currentField = -1;
    /**
     * Last field id read by hasField; it is kept between calls, so a later query for a larger id
     * resumes the scan from there.
     */
    public int peekedField = -1;

    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap(), new ArrayMap(), new ArrayMap());
    }

    public ParcelWriter(Parcel parcel, int startPosition, int endPosition, String indent,
                        ArrayMap charSeqCache, ArrayMap binCache, ArrayMap cursorCache) {
        super(charSeqCache, binCache, cursorCache);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.position = startPosition;
        this.indent = indent;
    }

    @Override
    public ParcelWriter createChild() {
        int off = parcel.dataPosition();
        // A writer that has not scanned yet passes its own end to the child; after a scan the
        // child's range ends where the scan stopped.
        int endpos = (position == startPosition) ? endPosition : position;
        String childIndent = indent + "  ";
        return new ParcelWriter(parcel, off, endpos, childIndent, charSeqCache, binCache, cursorCache);
    }

    @Override
    public boolean hasField(int field) {
        while (true) {
            if (position >= endPosition) {
                return peekedField == field;
            }
            if (peekedField == field) return true;
            // Field ids are expected in ascending order, so once a larger id is read the requested
            // one cannot follow; for example, records 1, 3, 5 queried for 4 stop at 5 and return
            // false.
            if (peekedField > field) return false;
            int size;
            parcel.setDataPosition(position);
            size = parcel.readInt();
            peekedField = parcel.readInt();
            // The stored size counts from the start of the record's header, so adding it to
            // position lands on the next record; each size must be positive for the scan to
            // advance.
            position += size;
        }
    }

    @Override
    public void writeField(int field) {
        if (currentField >= 0) {
            int valueLength = positions.get(currentField);
            int writeEnd = parcel.dataPosition();
            parcel.setDataPosition(valueLength);
            // The length covers the 8-byte header plus the value: a header at 100 with writing
            // ended at 124 stores 24 at offset 100, and the position then returns to 124. A
            // field's size is filled in only by the following writeField call.
            parcel.writeInt(writeEnd - valueLength);
            parcel.setDataPosition(writeEnd);
        }
        currentField = field;
        positions.put(currentField, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(field);
    }
}
