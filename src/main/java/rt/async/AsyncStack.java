package rt.async;

import java.util.Stack;

/**
 * Per-thread stack of the results whose callbacks are running. Every push must be paired with a
 * pop on both the normal and the error path.
 */
public class AsyncStack {

    private final static ThreadLocal<Stack<AsyncResult<?>>> local = new ThreadLocal<Stack<AsyncResult<?>>>() {

        @Override
        protected Stack<AsyncResult<?>> initialValue() {
            return new Stack<>();
        }

    };

    public static void push(AsyncResult<?> res) {

        var stack = local.get();
        stack.push(res);
    }

    public static AsyncResult<?> pop() {
        var stack = local.get();
        return stack.pop();
    }

    /**
     * Returns null on an empty stack instead of throwing as Stack.peek does.
     */
    public static AsyncResult<?> peek() {

        AsyncResult<?> result = null;
        var stack = local.get();
        var empty = stack.empty();
        if (empty) {
            return null;
        } else {
            result = stack.peek();
        }
        return result;

    }

}
