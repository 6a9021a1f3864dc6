package app.util;

import android.util.Log;

import app.route.RouteConfig;

import java.io.File;
import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;

public final class CoroutineUtils {
    private CoroutineUtils() {}

    /** Rethrows the exception a coroutine was resumed with. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static void writeBytes(File file, byte[] bytes) {
        FilesKt.writeBytes(file, bytes);
    }

    public static void logError(Throwable throwable) {
        Log.e("RouteConfig", "config not saved", throwable);
    }

    public static List listOf(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static RouteConfig parse(String json, boolean verified) {
        return RouteConfig.parseConfig(json, verified);
    }
}
