/*
 * Wraps an ObservableResult so callers can chain operators and attach handlers before anything
 * runs. Nothing is produced when a chain is built: filter and map only create a new
 * ObservableResult whose invoke subscribes to this one's source and forwards each event. Work
 * starts when subscribe is called, which subscribes the source and runs its invoke. Each subscribe
 * on a derived observable subscribes the upstream source again, which replaces the source's
 * earlier handlers and reruns its invoke.
 */
package rt.async.observable;

import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public class Observable<T> {

	private final ObservableResult<T> sub;
	private Procedure0 onComplete = null;
	private Procedure1<? super Throwable> onError = null;

	Observable(ObservableResult<T> sub) {
		this.sub = sub;
	}

	/**
	 * obs is the new result itself, since init passes this to invoke; if filterFun throws, the
	 * source's next catches it and the forwarding error handler rejects obs.
	 */
	public Observable<T> filter(Function1<? super T, ? extends Boolean> filterFun) {
		var newObs = new ObservableResult<T>() {

			@Override
			public void invoke(ObservableResult<T> obs) {

				Procedure1<T> onNext = it -> {
					Boolean keep = filterFun.apply(it);
					if (keep) {
						obs.next(it);
					}
				};

				Procedure0 onComplete = () -> {
					obs.complete();
				};

				Procedure1<Throwable> onError = error -> {
					obs.reject(error);
				};

				sub.subscribe(onNext, onComplete, onError);

			}

		};
		return newObs.observe();

	}

	/**
	 * Transforms each value before passing it on; complete and error are forwarded unchanged.
	 */
	public <R> Observable<R> map(Function1<? super T, ? extends R> transformFun) {
		var newObs = new ObservableResult<R>() {

			@Override
			public void invoke(ObservableResult<R> obs) {

				Procedure1<T> onNext = it -> {
					obs.next(transformFun.apply(it));
				};

				Procedure0 onComplete = () -> {
					obs.complete();
				};

				Procedure1<Throwable> onError = error -> {
					obs.reject(error);
				};
				sub.subscribe(onNext, onComplete, onError);

			}

		};
		return newObs.observe();
	}

	/**
	 * Only stores the handler; it takes effect at the next subscribe, and a second call replaces
	 * the first.
	 */
	public Observable<T> onComplete(Procedure0 onComplete) {

		this.onComplete = onComplete;
		return this;

	}

	public Observable<T> onError(Procedure1<? super Throwable> onError) {

		this.onError = onError;
		return this;

	}

	public void subscribe(Procedure1<? super T> onNext, Procedure0 onComplete, Procedure1<? super Throwable> onError) {

		// When both a stored and a passed handler exist, the stored one runs first, then the
		// passed one; a null on either side simply keeps the other.
		Procedure0 newOnComplete;
		if (this.onComplete == null) {
			newOnComplete = onComplete;
		} else if (onComplete == null) {
			newOnComplete = this.onComplete;
		} else {
			newOnComplete = () -> {
				this.onComplete.apply();
				onComplete.apply();
			};
		}

		Procedure1<? super Throwable> newOnError;
		if (this.onError == null) {
			newOnError = onError;
		} else if (onError == null) {
			newOnError = this.onError;
		} else {
			newOnError = error -> {
				this.onError.apply(error);
				onError.apply(error);
			};
		}

		this.sub.subscribe(onNext, newOnComplete, newOnError);
	}

	public void subscribe(Procedure1<? super T> onNext, Procedure0 onComplete) {
		this.subscribe(onNext, onComplete, null);

	}

	public void subscribe(Procedure1<? super T> onNext, Procedure1<? super Throwable> onError) {
		this.subscribe(onNext, null, onError);

	}

	public void subscribe(Procedure1<? super T> onNext) {
		this.subscribe(onNext, null, null);
	}

	/**
	 * Pipes every event from this observable into another result, for example the one whose invoke
	 * is running.
	 */
	public void delegate(ObservableResult<T> to) {

		Procedure1<T> onNext = it -> {
			to.next(it);
		};

		Procedure0 onComplete = () -> {
			to.complete();
		};

		Procedure1<Throwable> onError = error -> {
			to.reject(error);
		};

		this.subscribe(onNext, onComplete, onError);

	}

}
