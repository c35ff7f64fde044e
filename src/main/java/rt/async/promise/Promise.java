/*
 * A thin handle over a PromiseResult; each then call subscribes again, replacing the earlier
 * handlers and rerunning the result's invoke.
 */
package rt.async.promise;

import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public class Promise<T> {

	private final PromiseResult<T> result;

	Promise(PromiseResult<T> result) {
		this.result = result;
	}

	public Promise<T> then(Procedure1<? super T> onResolve, Procedure1<? super Throwable> onReject) {
		result.subscribe(onResolve, onReject);
		return this;
	}

	public Promise<T> then(Procedure1<? super T> onResolve) {
		return then(onResolve, null);
	}

}
