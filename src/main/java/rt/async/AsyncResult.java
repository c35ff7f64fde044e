package rt.async;

import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public abstract class AsyncResult<R> {

    protected boolean isComplete = false;

    protected AsyncResult<?> upStack = null;

    protected Procedure1<? super Throwable> onReject = null;

    public abstract void invoke(R result);

    /**
     * Marks completion first, so this run's later next, complete or resolve calls are ignored.
     * With no handler, the error goes to the parent result, or is printed when there is none.
     */
    public void reject(Throwable error) {
        this.isComplete = true;
        if (this.onReject != null) {
            try {
                // Pushed so that an error thrown by the handler itself goes through throwError to
                // the parent.
                AsyncStack.push(this);
                this.onReject.apply(error);
                AsyncStack.pop();
            } catch (Throwable ex) {
                AsyncStack.pop();
                this.throwError(ex);
            }
        } else {
            this.throwError(error);
        }
    }

    protected void init(Procedure1<? super Throwable> onReject) {
        // The result currently running becomes the parent that receives unhandled errors
        this.upStack = AsyncStack.peek();
        this.onReject = onReject;
        // Each subscription starts a new run, so the new handlers receive its values
        this.isComplete = false;
        try {
            AsyncStack.push(this);
            // The cast holds because R is the subclass's own type. The producer gets this result
            // to call next, resolve or reject on.
            this.invoke((R)this);
            AsyncStack.pop();
        } catch (Throwable error) {
            AsyncStack.pop();
            this.reject(error);
        }
        
    }

    protected void throwError(Throwable error) {
        if (this.upStack == null) {
            error.printStackTrace();
        } else {
            upStack.reject(error);
        }
    }

}
