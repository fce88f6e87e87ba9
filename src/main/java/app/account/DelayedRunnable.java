/*
 * When run, starts a connection on the BillingManager's billing client, reporting to that
 * manager's connection listener.
 */
package app.account;

import com.talbeto.boybot.BillingManager;

public final class DelayedRunnable implements Runnable {

    public final BillingManager task;

    public DelayedRunnable(BillingManager task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.billingClient.startConnection(task.connectionListener);
    }
}
