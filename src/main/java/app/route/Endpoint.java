/*
 * Value type for one route, holding a display name, its URL and an integer priority, and compared
 * by all three fields.
 */
package app.route;

import kotlin.jvm.internal.Intrinsics;

public final class Endpoint {
    public final String name;
    public final String url;
    public final int priority;

    /**
     * Arguments come in the order name, priority, url, which differs from the field order.
     */
    public Endpoint(String name, int priority, String url) {
        this.name = name;
        this.url = url;
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Endpoint)) return false;
        Endpoint that = (Endpoint) o;
        if (!Intrinsics.areEqual(name, that.name)) return false;
        if (!Intrinsics.areEqual(url, that.url)) return false;
        if (priority != that.priority) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int multiplier = 31;
        int sum = name.hashCode();
        sum = sum * multiplier + url.hashCode();
        sum = sum * multiplier + Integer.hashCode(priority);
        return sum;
    }

    @Override
    public String toString() {
        // url is labelled ep in this text.
        return "Endpoint(name=" + name + ", ep=" + url + ", priority=" + priority + ")";
    }
}
