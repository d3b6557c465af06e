package com.google.android.gms.tasks;

/**
 * Plain stand-in for the Play Services Task class: sign-in is a service that is not rebuilt here
 * (no Google server, no real account). A task is created already finished, holding either its
 * result or its failure.
 */
public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public boolean isSuccessful() {
        return failure == null;
    }

    /**
     * Returns the result, or throws the failure as X; a failure of another type is wrapped in a
     * RuntimeException.
     */
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (failure == null) {
            return result;
        }
        if (exceptionType.isInstance(failure)) {
            throw exceptionType.cast(failure);
        }
        throw new RuntimeException(failure);
    }
}
