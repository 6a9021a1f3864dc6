/*
 * Orders Endpoint objects by ascending priority, so a smaller number comes first.
 */
package app.route;

import java.util.Comparator;

public final class EndpointPriorityComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        Endpoint ea = (Endpoint) a;
        Endpoint eb = (Endpoint) b;
        Comparable first = Integer.valueOf(ea.priority);
        Integer second = Integer.valueOf(eb.priority);
        // The reference check only short-cuts shared boxed values; compareTo gives the same
        // result, for example 1 against 3 is negative.
        return first == second ? 0 : first.compareTo(second);
    }
}
