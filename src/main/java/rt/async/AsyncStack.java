/*
 * Keeps, for each thread, a stack of the async results whose code or callbacks are running, so a
 * newly subscribed result can take the innermost one as its parent.
 */
package rt.async;

import java.util.Stack;

public class AsyncStack {

    private final static ThreadLocal<Stack<AsyncResult<?>>> local = new ThreadLocal<Stack<AsyncResult<?>>>() {

        @Override
        protected Stack<AsyncResult<?>> initialValue() {
            return new Stack<>();
        }

    };

    public static void push(AsyncResult<?> res) {
        local.get().push(res);
    }

    public static AsyncResult<?> pop() {
        return local.get().pop();
    }

    /**
     * Returns null rather than throwing on an empty stack, which marks a result subscribed outside
     * any running callback as having no parent.
     */
    public static AsyncResult<?> peek() {
        var stack = local.get();
        if (stack.empty()) {
            return null;
        } else {
            return stack.peek();
        }
    }

}
