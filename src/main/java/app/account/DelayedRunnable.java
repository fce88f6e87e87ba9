package app.account;

import com.talbeto.boybot.PurchaseManager;

/**
 * When run, connects the billing client using the manager's connection listener.
 */
public final class DelayedRunnable implements Runnable {

    public final PurchaseManager task;

    public DelayedRunnable(PurchaseManager task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.billingClient.connect(task.connectionListener);
    }
}
