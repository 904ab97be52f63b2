// Plain stand-in for the host's explorer API: the progress of one action.
package com.mathworks.matlab.api.explorer;

import java.util.ArrayList;
import java.util.List;

public final class Status {
    private final List<Runnable> runnables = new ArrayList<>();

    /**
     * A null runnable is skipped.
     */
    public synchronized void addCompletionOrCancellationRunnable(Runnable runnable) {
        if (runnable != null) {
            runnables.add(runnable);
        }
    }

    /**
     * Marks the action complete and runs its completion runnables.
     */
    public void complete() {
        List<Runnable> toRun;
        synchronized (this) {
            toRun = new ArrayList<>(runnables);
            runnables.clear();
        }
        toRun.forEach(Runnable::run);
    }
}
