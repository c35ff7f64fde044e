import rt.async.observable.ObservableResult;
import rt.async.promise.PromiseResult;

/**
 * A caller's use of rt.async: a promise's value, a promise's error, and an observable through
 * filter and map.
 */
public class Example {

    public static void main(String[] args) {
        for (int number : new int[] {42, 7}) {
            half(number).promise().then(
                value -> System.out.println("promise resolved: " + value),
                error -> System.out.println("promise rejected: " + error.getMessage()));
        }

        var numbers = new ObservableResult<Integer>() {
            @Override
            public void invoke(ObservableResult<Integer> result) {
                for (int i = 1; i <= 10; i++) {
                    result.next(i);
                }
                result.complete();
            }
        };
        numbers.observe()
            .filter(it -> it % 3 == 0)
            .map(it -> it + " squared is " + it * it)
            .subscribe(
                line -> System.out.println("observable: " + line),
                () -> System.out.println("observable complete"));
    }

    /** Resolves with half of an even number and rejects an odd one. */
    static PromiseResult<Integer> half(int number) {
        return new PromiseResult<Integer>() {
            @Override
            public void invoke(PromiseResult<Integer> result) {
                if (number % 2 == 0) {
                    result.resolve(number / 2);
                } else {
                    result.reject(new IllegalArgumentException(number + " is odd"));
                }
            }
        };
    }

}
