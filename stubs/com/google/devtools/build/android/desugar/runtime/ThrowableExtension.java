// Stands in for desugar's runtime ThrowableExtension
// (com.google.devtools.build.android.desugar.runtime), which Maven Central does not serve: prints
// a throwable's stack trace, with its causes and suppressed throwables, to standard error.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
