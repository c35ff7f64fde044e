/*
 * Adds a single value to the async result base: subscribe stores the value handler, and init runs
 * invoke, which is expected to call resolve or reject.
 */
package rt.async.promise;

import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

import rt.async.AsyncResult;
import rt.async.AsyncStack;

public abstract class PromiseResult<T> extends AsyncResult<PromiseResult<T>> {

    private Procedure1<? super T> onResolve = null;

    public Promise<T> promise() {
        return new Promise<>(this);
    }

    public void subscribe(Procedure1<? super T> onResolve, Procedure1<? super Throwable> onReject) {
        this.onResolve = onResolve;
        this.init(onReject);
    }

    /**
     * Only the first successful resolve of a run reaches the handler; if onResolve throws, reject
     * marks the run complete instead.
     */
    public void resolve(T data) {
        if (!this.isComplete) {
            try {
                AsyncStack.push(this);
                this.onResolve.apply(data);
                AsyncStack.pop();
                this.isComplete = true;
            } catch (Throwable error) {
                AsyncStack.pop();
                this.reject(error);
            }
        }
    }

}
