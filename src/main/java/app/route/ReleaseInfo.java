/*
 * Immutable value holding one release's metadata: status, version code and name, APK URL, SHA-256
 * text, size, release notes, a force-update flag and a minimum Android string. equals and hashCode
 * cover all nine fields, so two instances are equal only when every field matches.
 */
package app.route;

import kotlin.jvm.internal.Intrinsics;

public final class ReleaseInfo {
    public final String status;
    public final int versionCode;
    public final String versionName;
    public final String apkUrl;
    public final String sha256;
    /**
     * Held as a long, so values beyond Integer.MAX_VALUE fit.
     */
    public final long size;
    public final String releaseNotes;
    public final boolean forceUpdate;
    public final String minAndroid;

    public ReleaseInfo(String status, int versionCode, String versionName, String apkUrl,
                       String sha256, long size, String releaseNotes,
                       boolean forceUpdate, String minAndroid) {
        this.status = status;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkUrl = apkUrl;
        this.sha256 = sha256;
        this.size = size;
        this.releaseNotes = releaseNotes;
        this.forceUpdate = forceUpdate;
        this.minAndroid = minAndroid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Strings are compared null-safely through Intrinsics.areEqual, while the numbers and the
        // flag use ==.
        if (!(o instanceof ReleaseInfo)) return false;
        ReleaseInfo that = (ReleaseInfo) o;
        if (!Intrinsics.areEqual(status, that.status)) return false;
        if (versionCode != that.versionCode) return false;
        if (!Intrinsics.areEqual(versionName, that.versionName)) return false;
        if (!Intrinsics.areEqual(apkUrl, that.apkUrl)) return false;
        if (!Intrinsics.areEqual(sha256, that.sha256)) return false;
        if (size != that.size) return false;
        if (!Intrinsics.areEqual(releaseNotes, that.releaseNotes)) return false;
        if (forceUpdate != that.forceUpdate) return false;
        if (!Intrinsics.areEqual(minAndroid, that.minAndroid)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each field folds in as sum * 31 + hash, so field order changes the result.
        // Integer.hashCode(v) is v itself, Long.hashCode(x) is (int)(x ^ (x >>> 32)), and
        // Boolean.hashCode gives 1231 for true and 1237 for false. Every String field must be
        // non-null here.
        int multiplier = 31;
        int sum = status.hashCode();
        sum = sum * multiplier + Integer.hashCode(versionCode);
        sum = sum * multiplier + versionName.hashCode();
        sum = sum * multiplier + apkUrl.hashCode();
        sum = sum * multiplier + sha256.hashCode();
        sum = sum * multiplier + Long.hashCode(size);
        sum = sum * multiplier + releaseNotes.hashCode();
        sum = sum * multiplier + Boolean.hashCode(forceUpdate);
        sum = sum * multiplier + minAndroid.hashCode();
        return sum;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The label is AndroidRelease rather than the class name, so searches in logs need that
        // text.
        sb.append("AndroidRelease(status=").append(status);
        sb.append(", versionCode=").append(versionCode);
        sb.append(", versionName=").append(versionName);
        sb.append(", apkUrl=").append(apkUrl);
        sb.append(", sha256=").append(sha256);
        sb.append(", size=").append(size);
        sb.append(", releaseNotes=").append(releaseNotes);
        sb.append(", forceUpdate=").append(forceUpdate);
        sb.append(", minAndroid=").append(minAndroid);
        sb.append(')');
        return sb.toString();
    }
}
