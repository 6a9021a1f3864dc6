/*
 * Keeps the three caches exactly as passed, without copying them, so a writer handed its parent's
 * maps shares their contents. Each subclass defines the frame layout that writeField emits and
 * hasField searches.
 */
package R;

import androidx.collection.ArrayMap;

/**
 * Base of the framed-field writers: the caches a writer shares with its children, and the field
 * operations each writer implements.
 */
public abstract class FieldWriter {
    public final ArrayMap charSeqCache;
    public final ArrayMap binCache;
    public final ArrayMap cursorCache;

    public FieldWriter(ArrayMap charSeqCache, ArrayMap binCache, ArrayMap cursorCache) {
        this.charSeqCache = charSeqCache;
        this.binCache = binCache;
        this.cursorCache = cursorCache;
    }

    public abstract FieldWriter createChild();

    public abstract boolean hasField(int field);

    public abstract void writeField(int field);
}
