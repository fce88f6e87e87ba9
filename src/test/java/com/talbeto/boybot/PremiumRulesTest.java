/*
 * Checks that the premium flags follow only the stored subscription: with none saved, unlimited
 * and ad-free are off; a subscription ending 30 days ahead turns them on for its own product id;
 * saving one that ended a millisecond ago turns them off again.
 */
package com.talbeto.boybot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PremiumRulesTest {
    @Test
    public void premiumHoldsOnlyWhileTheSavedSubscriptionRuns() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PreferenceUtils.isUnlimited(context));
        assertFalse(PreferenceUtils.isAdFree(context));

        long now = System.currentTimeMillis();
        PreferenceUtils.setSubscription(context, now + TimeUnit.DAYS.toMillis(30), now, "subscription_month");
        assertTrue(PreferenceUtils.isUnlimited(context));
        assertTrue(PreferenceUtils.isAdFree(context));
        assertTrue(PreferenceUtils.hasSubscription(context, "subscription_month"));
        // Ownership is per product id: the monthly record does not count as the yearly one.
        assertFalse(PreferenceUtils.hasSubscription(context, "subscription_year"));

        // Overwrites the earlier record, so the expired one alone decides the flags.
        PreferenceUtils.setSubscription(context, now - 1, now - TimeUnit.DAYS.toMillis(30), "subscription_month");
        assertFalse(PreferenceUtils.isUnlimited(context));
        assertFalse(PreferenceUtils.isPremium(context));
    }
}
