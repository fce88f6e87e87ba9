package com.talbeto.boybot;

/** One posted step of the splash progress (SplashLoadTask). */
public final class PendingTask implements Runnable {
    public final SplashLoadTask task;
    public final int step;

    public PendingTask(SplashLoadTask task, int step) {
        this.task = task;
        this.step = step;
    }

    @Override
    public void run() {
        task.onStep(step);
    }
}
