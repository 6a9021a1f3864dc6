/*
 * Builds once, at class load, an insertion-ordered set of four URL scheme names, sized with
 * mapCapacity for those four entries.
 */
package app.route;

import kotlin.collections.MapsKt;

import java.util.LinkedHashSet;

public abstract class ExternalSchemes {

    public static final LinkedHashSet SCHEMES;

    static {
        String[] schemes = {"tel", "mailto", "sms", "smsto"};
        LinkedHashSet set = new LinkedHashSet<>(MapsKt.mapCapacity(4));
        for (int i = 0; i < 4; i++) {
            set.add(schemes[i]);
        }
        SCHEMES = set;
    }
}
