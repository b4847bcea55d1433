package cz.dorvezo.commons.livedata;

import androidx.lifecycle.LiveData;

import java.util.function.Function;

public class FluentLiveData<T> {
    public static <T> FluentLiveData<T> of(LiveData<T> source) {
        throw new UnsupportedOperationException("issue 6");
    }

    public <R> FluentLiveData<R> map(Function<T, R> function) {
        throw new UnsupportedOperationException("issue 6");
    }

    public FluentLiveData<T> distinctUntilChanged() {
        throw new UnsupportedOperationException("issue 6");
    }

    public LiveData<T> get() {
        throw new UnsupportedOperationException("issue 6");
    }
}
