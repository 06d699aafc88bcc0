/*
 * Adds one throwable to another's suppressed list through reflection, so the call still compiles
 * and runs when `Throwable` has no `addSuppressed`. The nested holder looks up the two `Throwable`
 * methods once, and `addSuppressed` reads the cached `Method`. When no match was found, the call
 * does nothing. Any failure inside, including a null argument, is rethrown unchecked and
 * unwrapped.
 */
package app.exception;

import kotlin.collections.ArraysKt;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public class ExceptionHelper {
    /**
     * Lazy holder: the JVM runs its static block once, the first time one of its fields is read.
     */
    private static final class SuppressedMethods {
        public static final SuppressedMethods INSTANCE = new SuppressedMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            Method[] throwableMethods;
            Method addSuppressed = null;
            Method getSuppressed = null;
            // `getMethods` lists public methods, inherited ones included.
            throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            int i = 0;
            int length = throwableMethods.length;
            while (true) {
                if (i >= length) {
                    break;
                }
                Method it = throwableMethods[i];
                Intrinsics.checkNotNullExpressionValue(it, "it");
                if (Intrinsics.areEqual(it.getName(), "addSuppressed")) {
                    Class[] parameterTypes = it.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");

                    // `singleOrNull` yields the type only when there is exactly one parameter, so
                    // only the `addSuppressed(Throwable)` overload matches.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        addSuppressed = it;
                        break;
                    }
                }
                i++;
            }
            // Stays null if no method matched.
            addSuppressedMethod = addSuppressed;
            int i2 = 0;
            int length2 = throwableMethods.length;
            while (true) {
                if (i2 >= length2) {
                    break;
                }
                Method it2 = throwableMethods[i2];
                Intrinsics.checkNotNullExpressionValue(it2, "it");
                // Matched by name only; the first method with that name wins.
                if (Intrinsics.areEqual(it2.getName(), "getSuppressed")) {
                    getSuppressed = it2;
                    break;
                }
                i2++;
            }
            getSuppressedMethod = getSuppressed;
        }
	}
	
	public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method addSuppressedMethod = SuppressedMethods.addSuppressedMethod;
            if (addSuppressedMethod!=null) {
                // If `addSuppressed` itself throws, `invoke` wraps the error in
                // `InvocationTargetException`, and that wrapper is what gets rethrown.
                addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Declaring a `RuntimeException` return lets the caller write `throw`, so the compiler
            // sees that the method ends here.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchecked, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
