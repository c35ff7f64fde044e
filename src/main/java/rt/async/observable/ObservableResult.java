/*
 * Adds an event stream to the async result base: subscribe stores the value and completion
 * handlers, then init runs invoke. Code inside invoke pushes values with next and ends the stream
 * with complete.
 */
package rt.async.observable;

import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

import rt.async.AsyncResult;
import rt.async.AsyncStack;

public abstract class ObservableResult<T> extends AsyncResult<ObservableResult<T>> {

    private Procedure1<? super T> onNext = null;
    private Procedure0 onComplete = null;

    public Observable<T> observe() {
        return new Observable<>(this);
    }

    public void subscribe(Procedure1<? super T> onNext, Procedure0 onComplete, Procedure1<? super Throwable> onReject) {
        this.onNext = onNext;
        this.onComplete = onComplete;
        this.init(onReject);
    }

    /**
     * Ignored once the run is complete or rejected; an exception from onNext is rejected, and the
     * pop in catch keeps the per-thread stack balanced.
     */
    public void next(T data) {
        if (!this.isComplete) {
            try {
                AsyncStack.push(this);
                this.onNext.apply(data);
                AsyncStack.pop();
            } catch (Throwable error) {
                AsyncStack.pop();
                this.reject(error);
            }
        }
    }

    /**
     * isComplete is set only after the handler returns, so a throwing onComplete leads to reject
     * rather than a silent end.
     */
    public void complete() {
        if (!this.isComplete) {
            try {
                AsyncStack.push(this);
                if (this.onComplete != null) {
                    this.onComplete.apply();
                }
                AsyncStack.pop();
                this.isComplete = true;
            } catch (Throwable error) {
                AsyncStack.pop();
                this.reject(error);
            }
        }
    }

}
