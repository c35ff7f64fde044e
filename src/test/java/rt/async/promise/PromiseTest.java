/*
 * Tests for rt.async's promise: the result helper turns a lambda into a PromiseResult, and
 * promise().then attaches the handlers whose calls are recorded in seen. The tests cover first
 * resolve winning, errors from the producer, from reject and from a handler reaching onReject, an
 * unhandled inner error reaching the enclosing result, and printing to System.err when nothing
 * encloses it.
 */
package rt.async.promise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.junit.Test;

public class PromiseTest {

    private final List<Object> seen = new ArrayList<>();

    private static <T> PromiseResult<T> result(Procedure1<PromiseResult<T>> producer) {
        return new PromiseResult<T>() {
            @Override
            public void invoke(PromiseResult<T> result) {
                producer.apply(result);
            }
        };
    }

    @Test
    public void thenDeliversOnlyTheFirstResolve() {
        PromiseResult<Integer> twice = result(it -> {
            it.resolve(1);
            it.resolve(2);
        });
        // twice resolves 1 then 2, and only 1 is expected; a second promise from twice again
        // yields just 1.
        twice.promise().then(seen::add, seen::add);
        result((PromiseResult<String> it) -> it.resolve("a")).promise().then(seen::add);
        twice.promise().then(seen::add);
        assertEquals(List.of(1, "a", 1), seen);
    }

    @Test
    public void errorsReachOnReject() {
        var thrown = new IllegalStateException("producer");
        var rejected = new IllegalArgumentException("reject");
        var inHandler = new RuntimeException("onResolve");
        result(it -> {
            throw thrown;
        }).promise().then(seen::add, seen::add);
        result(it -> {
            it.reject(rejected);
            // The resolve after reject adds nothing to seen.
            it.resolve(1);
        }).promise().then(seen::add, seen::add);
        // A throw inside onResolve is passed to the same then call's onReject.
        result((PromiseResult<Integer> it) -> it.resolve(1)).promise().then(value -> {
            throw inHandler;
        }, seen::add);
        assertEquals(List.of(thrown, rejected, inHandler), seen);
    }

    @Test
    public void unhandledErrorReachesTheOuterResult() {
        var error = new IllegalStateException("inner");
        PromiseResult<Integer> outer = result(it -> {
            // This inner promise has no onReject, so its error is expected at seen index 0 through
            // outer's onReject.
            result((PromiseResult<Integer> inner) -> inner.reject(error)).promise().then(seen::add);
            // The handler's own error goes to the parent too.
            result((PromiseResult<Integer> inner) -> inner.reject(error)).promise().then(seen::add, e -> {
                throw new RuntimeException("handler", e);
            });
        });
        outer.promise().then(seen::add, seen::add);
        assertSame(error, seen.get(0));
        assertSame(error, ((Throwable) seen.get(1)).getCause());
        assertEquals(2, seen.size());
    }

    @Test
    public void unhandledErrorWithoutParentIsPrinted() {
        var err = new ByteArrayOutputStream();
        var old = System.err;
        // Captures System.err with autoflush; the finally restores it even if the call throws.
        System.setErr(new PrintStream(err, true));
        try {
            result(it -> it.reject(new IllegalStateException("nobody handles"))).promise().then(seen::add);
        } finally {
            System.setErr(old);
        }
        assertTrue(err.toString().contains("nobody handles"));
        // Empty because the only handler given is onResolve.
        assertTrue(seen.isEmpty());
    }

}
