/*
 * Static wrappers that hand a continuation plus a throwable or result to other static helpers,
 * passing the arguments unchanged.
 */
package app.coroutines2;

public final class ContinuationUtils {
    public static final void resumeWithException(v_2<?> vContinuation, Throwable e){
        p_2.a(vContinuation, e);
    }

    public static final <E> Object resumeWith(w_2<? super E> vContinuation, E result){
        return o_2.a(vContinuation, result);
    }
}
