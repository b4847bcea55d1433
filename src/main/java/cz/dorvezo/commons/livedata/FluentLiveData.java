/*
 * Wraps a LiveData so that map and distinctUntilChanged can be chained, each returning a new
 * wrapper around the transformed LiveData; get returns the end of the chain.
 */
package cz.dorvezo.commons.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import java.util.function.Function;

/**
 * Chains transformations of a LiveData.
 */
public class FluentLiveData<T> {
    private final LiveData<T> mSource;

    private FluentLiveData(LiveData<T> source) {
        mSource = source;
    }

    public static <T> FluentLiveData<T> of(LiveData<T> source) {
        return new FluentLiveData<>(source);
    }

    public <R> FluentLiveData<R> map(Function<T, R> function) {
        // The source is left unchanged; the mapped LiveData updates only while it is observed.
        return of(Transformations.map(mSource, function::apply));
    }

    public FluentLiveData<T> distinctUntilChanged() {
        return of(Transformations.distinctUntilChanged(mSource));
    }

    public LiveData<T> get() {
        return mSource;
    }
}
