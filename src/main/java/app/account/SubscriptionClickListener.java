package app.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.b_2;

import com.talbeto.boybot.MainActivity;
import com.talbeto.boybot.R;

import java.util.List;

/**
 * Dismisses the current dialog and shows the subscription dialog (month / year options)
 * when both subscription prices are available from {@link MainActivity#instance} products.
 */
final class SubscriptionClickListener implements View.OnClickListener {

    private final b_2 dialog;
    private final Activity activity;

    SubscriptionClickListener(b_2 dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The current dialog closes first, whether or not the subscription dialog can be shown.
        dialog.dismiss();
        // Both prices start at 0, so a missing product or a non-positive price leads to the
        // store-error toast. If a product id appears twice, the last one wins.
        long priceAnnoRave = 0;
        long priceMeseRave = 0;
        if (MainActivity.instance.products != null) {
            for (g2.i_2 pd : MainActivity.instance.products) {
                // price of the last pricing phase of the last offer
                if (pd.c.equalsIgnoreCase("subscription_month")) {
                    priceMeseRave = ((g2.i_2.b_2) ((g2.i_2.d) pd.h.get(pd.h.size() - 1)).b.a.get(((g2.i_2.d) pd.h.get(pd.h.size() - 1)).b.a.size() - 1)).b;
                } else if (pd.c.equalsIgnoreCase("subscription_year")) {
                    priceAnnoRave = ((g2.i_2.b_2) ((g2.i_2.d) pd.h.get(pd.h.size() - 1)).b.a.get(((g2.i_2.d) pd.h.get(pd.h.size() - 1)).b.a.size() - 1)).b;
                }
            }
        }
        // Both subscription prices must be above 0. With no product list this branch never runs.
        if (priceAnnoRave > 0 && priceMeseRave > 0) {
            List<g2.i_2> listProductDetails = MainActivity.instance.products;
            b_2.a_2 builder = new b_2.a_2(activity);
            builder.a.k = false;
            View promptView = activity.getLayoutInflater().inflate(R.layout.exp_dialog_subscription, null);
            builder.a.p = promptView;
            builder.a.o = 0;
            final b_2 dialog2 = builder.a();
            dialog2.show();
            TextView option1Text = promptView.findViewById(R.id.priceOption1);
            TextView month1 = promptView.findViewById(R.id.monthlypriceOption1);
            TextView month2 = promptView.findViewById(R.id.monthlypriceOption2);
            if (listProductDetails != null) {
                for (g2.i_2 pd : listProductDetails) {
                    // One update is posted per product to the main looper, so the price texts are
                    // filled only after this click handler returns.
                    new Handler(Looper.getMainLooper()).post(new SubscriptionPriceUpdater2(pd, month2, option1Text, month1));
                }
            }
            Button bttnContinue = promptView.findViewById(R.id.bttnContinue);
            bttnContinue.setOnClickListener(new SubscriptionPurchaseClickListener(dialog2));
            Button bttnNo = promptView.findViewById(R.id.bttnNo);
            bttnNo.setOnClickListener(new DismissDialogClickListener2(dialog2));
            View constraintOption1 = promptView.findViewById(R.id.constraintOption1);
            View checkOption1 = promptView.findViewById(R.id.checkOption1);
            View constraintOption2 = promptView.findViewById(R.id.constraintOption2);
            View checkOption2 = promptView.findViewById(R.id.checkOption2);
            // Each selector receives its own option and the other one, so it can act on both
            // options and both checks.
            constraintOption1.setOnClickListener(new PersonalizationOption1Selector(constraintOption1, activity, checkOption1, constraintOption2, checkOption2));
            constraintOption2.setOnClickListener(new PersonalizationOption2Selector(constraintOption2, activity, checkOption2, constraintOption1, checkOption1));
        } else {
            // In this case the connection to the store fails.
            Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.connessione_store_non_riuscita), Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
