/*
 * Immutable route configuration holding a version, a maintenance flag and message, endpoints,
 * release info, a download page, a health path and a flag recording signature verification.
 * parseConfig builds one from JSON text, filling absent optional keys with fallbacks.
 * getSortedEndpoints returns the endpoints ordered by EndpointPriorityComparator without altering
 * the stored list. Equality and hash cover all nine fields.
 */
package app.route;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class RouteConfig {

    public final String downloadPage;

    public final List<Endpoint> endpoints;

    public final ReleaseInfo android;

    /**
     * LoadConfig compares this against the highest version kept in preferences and refuses older
     * configs.
     */
    public final int configVersion;

    public final boolean maintenanceEnabled;

    /**
     * Comes from the caller's argument, not the JSON; LoadConfig passes true only after the
     * signature check succeeds.
     */
    public final boolean verified;

    public final String maintenanceMessage;

    public final String updatedAt;

    public final String healthEndpoint;

    /**
     * Two built-in endpoints with priorities 1 and 2.
     */
    public static final List<Endpoint> defaultEndpoints = CollectionsKt.listOf(new Endpoint[]{
            new Endpoint("线路一", 1, "https://route-one.example"),
            new Endpoint("线路二", 2, "https://route-two.example")
    });

    public RouteConfig(
            int configVersion,
            String updatedAt,
            boolean maintenanceEnabled,
            String maintenanceMessage,
            List<Endpoint> endpoints,
            ReleaseInfo android,
            String downloadPage,
            String healthEndpoint,
            boolean verified
    ) {
        super();
        Intrinsics.checkNotNullParameter(updatedAt, "updatedAt");
        Intrinsics.checkNotNullParameter(maintenanceMessage, "maintenanceMessage");
        Intrinsics.checkNotNullParameter(endpoints, "endpoints");
        Intrinsics.checkNotNullParameter(android, "android");
        Intrinsics.checkNotNullParameter(downloadPage, "downloadPage");
        Intrinsics.checkNotNullParameter(healthEndpoint, "healthEndpoint");
        this.configVersion = configVersion;
        this.updatedAt = updatedAt;
        this.maintenanceEnabled = maintenanceEnabled;
        this.maintenanceMessage = maintenanceMessage;
        this.endpoints = endpoints;
        this.android = android;
        this.downloadPage = downloadPage;
        this.healthEndpoint = healthEndpoint;
        this.verified = verified;
    }

    /**
     * Reads a config whose keys are this class's field names: endpoints as {name, url, priority},
     * android as ReleaseInfo's fields. Missing keys take the built-in defaults' values; text that is
     * not such a config gives null.
     */
    public static RouteConfig parseConfig(String json, boolean verified) {
        try {
            JSONObject root = new JSONObject(json);
            // The endpoints array is required: if it is missing or not an array, or any entry
            // lacks a name or url, JSONException is thrown and the method returns null.
            JSONArray list = root.getJSONArray("endpoints");
            List<Endpoint> endpoints = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject endpoint = list.getJSONObject(i);
                // A missing priority becomes 0 through optInt.
                endpoints.add(new Endpoint(endpoint.getString("name"), endpoint.optInt("priority"), endpoint.getString("url")));
            }
            JSONObject release = root.optJSONObject("android");
            // An absent android object parses as an empty one, so every release field takes its
            // fallback: status not_released, minAndroid 7.0, and otherwise zero, false or empty
            // strings.
            if (release == null) release = new JSONObject();
            ReleaseInfo android = new ReleaseInfo(release.optString("status", "not_released"), release.optInt("versionCode"),
                    release.optString("versionName"), release.optString("apkUrl"), release.optString("sha256"),
                    release.optLong("size"), release.optString("releaseNotes"), release.optBoolean("forceUpdate"),
                    release.optString("minAndroid", "7.0"));
            // configVersion falls back to 0 and healthEndpoint to /api/ping; verified is passed
            // through from the argument.
            return new RouteConfig(root.optInt("configVersion"), root.optString("updatedAt"), root.optBoolean("maintenanceEnabled"),
                    root.optString("maintenanceMessage"), endpoints, android, root.optString("downloadPage"),
                    root.optString("healthEndpoint", "/api/ping"), verified);
        } catch (JSONException e) {
            // The text is rejected as a whole, never yielding a partial config; only JSONException
            // is caught here.
            return null;
        }
    }

    /**
     * Sorts a copy and never the stored list. Two or more endpoints are copied to an array,
     * sorted, and returned as a fixed-size list over it. Zero endpoints give the shared EmptyList,
     * and one gives a new single-element list.
     */
    public final List<Endpoint> getSortedEndpoints() {
        Comparator comparator = new EndpointPriorityComparator();
        List endpoints = this.endpoints;
        Intrinsics.checkNotNullParameter(endpoints, "<this>");
        List sorted;
        if (endpoints.size() <= 1) {
            // Nothing to sort: return a copy of the zero or one element
            Intrinsics.checkNotNullParameter(endpoints, "<this>");
            boolean isCollection = endpoints instanceof Collection;
            sorted = EmptyList.INSTANCE;
            if (isCollection) {
                Collection collection = (Collection) endpoints;
                int size = collection.size();
                if (size != 0) {
                    if (size != 1) {
                        sorted = new ArrayList<>(collection);
                    } else {
                        sorted = CollectionsKt.listOf(endpoints instanceof List ? ((List) endpoints).get(0) : endpoints.iterator().next());
                    }
                }
            } else {
                ArrayList list;
                if (isCollection) {
                    Collection collection = (Collection) endpoints;
                    list = new ArrayList<>(collection);
                } else {
                    list = new ArrayList<>();
                    CollectionsKt.toCollection(endpoints, list);
                }
                int size = list.size();
                if (size != 0) {
                    if (size != 1) {
                        sorted = list;
                    } else {
                        sorted = CollectionsKt.listOf(list.get(0));
                    }
                }
            }
        } else {
            Object[] array = endpoints.toArray(new Object[0]);
            Intrinsics.checkNotNullParameter(array, "<this>");
            // Arrays.sort on objects is stable, so endpoints the comparator ranks equal keep their
            // config order.
            if (array.length > 1) {
                Arrays.sort(array, comparator);
            }
            // asList wraps the sorted array without copying it again, giving a list separate from
            // this.endpoints.
            sorted = Arrays.asList(array);
            Intrinsics.checkNotNullExpressionValue(sorted, "asList(...)");
        }
        return sorted;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RouteConfig)) return false;
        RouteConfig routeConfig = (RouteConfig) other;
        return this.configVersion == routeConfig.configVersion
                && Intrinsics.areEqual(this.updatedAt, routeConfig.updatedAt)
                && this.maintenanceEnabled == routeConfig.maintenanceEnabled
                && Intrinsics.areEqual(this.maintenanceMessage, routeConfig.maintenanceMessage)
                && Intrinsics.areEqual(this.endpoints, routeConfig.endpoints)
                && Intrinsics.areEqual(this.android, routeConfig.android)
                && Intrinsics.areEqual(this.downloadPage, routeConfig.downloadPage)
                && Intrinsics.areEqual(this.healthEndpoint, routeConfig.healthEndpoint)
                && this.verified == routeConfig.verified;
    }

    public int hashCode() {
        // Folds all nine fields with the 31 multiplier; the constructor's null checks mean none of
        // the object fields can be null here.
        int hash = Integer.hashCode(this.configVersion);
        hash = hash * 31 + this.updatedAt.hashCode();
        hash = hash * 31 + Boolean.hashCode(this.maintenanceEnabled);
        hash = hash * 31 + this.maintenanceMessage.hashCode();
        hash = hash * 31 + this.endpoints.hashCode();
        hash = hash * 31 + this.android.hashCode();
        hash = hash * 31 + this.downloadPage.hashCode();
        hash = hash * 31 + this.healthEndpoint.hashCode();
        hash = hash * 31 + Boolean.hashCode(this.verified);
        return hash;
    }

    public String toString() {
        return "RemoteConfig(configVersion=" + this.configVersion + ", updatedAt=" + this.updatedAt + ", maintenanceEnabled=" + this.maintenanceEnabled + ", maintenanceMessage=" + this.maintenanceMessage + ", endpoints=" + this.endpoints + ", android=" + this.android + ", downloadPage=" + this.downloadPage + ", healthEndpoint=" + this.healthEndpoint + ", verified=" + this.verified + ")";
    }
}
