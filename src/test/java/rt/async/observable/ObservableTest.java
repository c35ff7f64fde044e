/*
 * Tests for rt.async's observable: each test builds streams through the observable helper, records
 * every callback into the shared seen list, and compares that list at the end. The assertions run
 * straight after subscribe, so they expect all delivery to happen during the subscribe call.
 * numbers emits 1 to 4, completes, then emits 5, and no expected list contains 5.
 */
package rt.async.observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.junit.Test;

public class ObservableTest {

    private final List<Object> seen = new ArrayList<>();

    /**
     * Wraps an inline producer as an ObservableResult so each test can write its source as a
     * lambda; observe() gives the Observable under test.
     */
    private static <T> Observable<T> observable(Procedure1<ObservableResult<T>> producer) {
        return new ObservableResult<T>() {
            @Override
            public void invoke(ObservableResult<T> result) {
                producer.apply(result);
            }
        }.observe();
    }

    private static Observable<Integer> numbers() {
        return observable(it -> {
            for (int i = 1; i <= 4; i++) {
                it.next(i);
            }
            it.complete();
            // Sent after complete, so every expected list checks that a completed stream drops
            // later values.
            it.next(5);
        });
    }

    @Test
    public void subscribeDeliversValuesInOrderThenComplete() {
        // One observable, so each subscribe after the first also checks a rerun after complete.
        var numbers = numbers();
        numbers.subscribe(seen::add, () -> seen.add("done"), seen::add);
        numbers.subscribe(seen::add, () -> seen.add("done"));
        numbers.subscribe(seen::add, seen::add);
        numbers.subscribe(seen::add);
        // The third subscribe passes an error handler rather than a completion one and the fourth
        // passes only onNext, so neither adds "done".
        assertEquals(List.of(1, 2, 3, 4, "done", 1, 2, 3, 4, "done", 1, 2, 3, 4, 1, 2, 3, 4), seen);
    }

    @Test
    public void throwingOnNextEndsTheStream() {
        var error = new IllegalStateException("onNext");
        numbers().subscribe(value -> {
            seen.add(value);
            // Expected [1, error]: the throw stops values 2 to 4 and reaches the error handler
            // instead of the completion handler.
            throw error;
        }, () -> seen.add("done"), seen::add);
        assertEquals(List.of(1, error), seen);
    }

    @Test
    public void filterKeepsTrueValuesAndRejectsOnNullOrThrow() {
        var error = new IllegalStateException("filter");
        numbers().filter(it -> it % 2 == 0).subscribe(seen::add, () -> seen.add("done"));
        // Returning null for 2 rejects with a NullPointerException after 1 has passed.
        numbers().filter(it -> it == 2 ? null : true).subscribe(seen::add, seen::add);
        numbers().filter(it -> {
            throw error;
        }).subscribe(seen::add, seen::add);
        // Index 0 to 2 come from the even filter, index 3 is the 1 before the null, index 4 the
        // NullPointerException, and index 5 the throwing filter's error on its first value.
        assertEquals(List.of(2, 4, "done", 1), seen.subList(0, 4));
        assertTrue(seen.get(4) instanceof NullPointerException);
        assertEquals(List.of(error), seen.subList(5, 6));
        assertEquals(6, seen.size());
    }

    @Test
    public void mapTransformsAlsoAfterFilter() {
        numbers().map(it -> it * 10).subscribe(seen::add);
        numbers().filter(it -> it > 2).map(it -> "n" + it).subscribe(seen::add, () -> seen.add("done"));
        assertEquals(List.of(10, 20, 30, 40, "n3", "n4", "done"), seen);
    }

    @Test
    public void handlersSetOnTheObservableRunFirstOrAlone() {
        var error = new IllegalStateException("source");
        // A handler set on the observable runs before the one given to subscribe, and alone when
        // subscribe gives none.
        numbers().onComplete(() -> seen.add("set")).subscribe(it -> {}, () -> seen.add("passed"));
        observable(it -> it.reject(error)).onError(e -> seen.add("set")).subscribe(it -> {}, e -> seen.add("passed"));
        numbers().onComplete(() -> seen.add("alone")).subscribe(it -> {});
        observable(it -> it.reject(error)).onError(seen::add).subscribe(it -> {});
        assertEquals(List.of("set", "passed", "set", "passed", "alone", error), seen);
    }

    @Test
    public void delegateForwardsValuesCompleteAndError() {
        var error = new IllegalStateException("source");
        // delegate feeds one stream's values, completion and error into another producer's result.
        observable((ObservableResult<Integer> to) -> numbers().delegate(to))
            .subscribe(seen::add, () -> seen.add("done"), seen::add);
        observable((ObservableResult<Integer> to) -> observable((ObservableResult<Integer> it) -> it.reject(error)).delegate(to))
            .subscribe(seen::add, () -> seen.add("done"), seen::add);
        assertEquals(List.of(1, 2, 3, 4, "done", error), seen);
    }

}
