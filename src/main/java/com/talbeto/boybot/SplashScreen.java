/*
 * Runs app startup. In onCreate it logs in with stored credentials when a network is connected,
 * initializes Mobile Ads and creates a BillingManager whose listener turns store events into
 * stored XP, ad-removal and subscription preferences. It then saves a language code chosen from
 * the default locale, shows a random tip and runs SplashLoadTask with the progress bar. The
 * billing connection follows the activity lifecycle, connecting in onResume and disconnecting in
 * onDestroy. Restored product details for XP packs and ad removal are collected in the static
 * purchases list, which each onCreate resets.
 */
package com.talbeto.boybot;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.talbeto.boybot.model.droid.PowerUpUtils;

import app.account.BaseLocalizedActivity;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SplashScreen extends BaseLocalizedActivity implements SplashLoadTask.SplashHost {
    /**
     * Set in onCreate; onResume and onDestroy check it for null before connecting or
     * disconnecting.
     */
    public BillingManager billingManager = null;
    /**
     * Static, so it is shared by every instance; it is replaced with an empty list at each
     * onCreate before the billing listener can fill it.
     */
    public static ArrayList<ProductDetails> purchases;



     /**
      * Self-reference set in onCreate and used by the anonymous billing listener for preferences,
      * strings and toasts.
      */
     public SplashScreen activity;

    public PendingTask pendingTask = null;

    public final int maxRetries = 24;
    public final int retryDelayMs = 250;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        activity=this;
        purchases=new ArrayList<>();


        // Keeps the display awake while the splash is loading.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getSharedPreferences("MyAppSettings", Context.MODE_PRIVATE);

        // Full default locale string, such as it_IT; it is matched by substring further down to
        // pick the language code.
        String cultura= Locale.getDefault().toString();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ConnectivityManager connManager = (ConnectivityManager)  getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // A null active network counts as offline, and in that case no stored-credential login is
        // attempted.
        boolean online=networkInfo != null && networkInfo.isConnected();

        if(online)
        {
            PageAccount.loginWithStoredCredentials(true,activity);
        }


        // initialize
        MobileAds.initialize(this,new InitializationListener());

     ArrayList<String> pSKUSubscription=new ArrayList<>();

        // Maps each store product id to its kind: the four xp_ packs and remove_ads are
        // consumables, and the two subscription_ ids are subscriptions.
        HashMap<String,String> map=new HashMap<>();
        map.put("xp_500","CONSUMABLE");
        map.put("xp_1000","CONSUMABLE");
        map.put("xp_2000","CONSUMABLE");
        map.put("xp_5000","CONSUMABLE");
        map.put("remove_ads","CONSUMABLE");
        map.put("subscription_month","SUBSCRIPTION");
        map.put("subscription_year","SUBSCRIPTION");
        this.billingManager = new BillingManager(getApplicationContext(), this, map, "com.talbeto.boybot.inap", new BillingManager.BillingListener() {

            @Override
            public void onServiceUnavailable() {
                // messaggio
                Toast.makeText(getApplicationContext(), activity.getString(R.string.connessione_store_non_riuscita), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onConnectionClosed() {

            }

            @Override
            public void onSkuUnavailable(String sku) {
                // For an XP pack id, matched case-insensitively, the pack's amount from
                // PowerUpUtils.xpForProduct is added to both the total and the purchased-XP
                // counter, and then the stored-credential login is run again. For example, a pack
                // worth 500 with 120 stored gives a total of 620.
                if(sku.toLowerCase(Locale.ROOT).matches("xp_500|xp_1000|xp_2000|xp_5000"))
                {
                    int xp = PowerUpUtils.xpForProduct(sku.toUpperCase());

                    int xprank=PreferenceUtils.intPref(activity,"puntiXP", 0,false,0)+xp;
                    PreferenceUtils.intPref(activity,"puntiXP", 0,true,xprank);

                    int xpacq=PreferenceUtils.intPref(activity,"puntiXP_Comprati",0,false,0);
                    xpacq+=xp;
                    PreferenceUtils.intPref(activity,"puntiXP_Comprati",0,true,xpacq);

                    PageAccount.loginWithStoredCredentials(false,activity);


                }
                else
                {
                    // remove_ads sets the elimina_pub flag to true; this check is independent of
                    // the subscription checks that follow.
                    if(sku.equalsIgnoreCase("remove_ads"))
                    {
                        PreferenceUtils.boolPref(getApplicationContext(), "elimina_pub", false, true, true);

                    }
                    // Subscriptions start now and expire 30 or 365 days later; 30 days add
                    // 2,592,000,000 ms and 365 days add 31,536,000,000 ms.
                    if(sku.toLowerCase(Locale.ROOT).equals("subscription_month"))
                    {
                        PreferenceUtils.setSubscription(activity, System.currentTimeMillis()+ TimeUnit.DAYS.toMillis(30),System.currentTimeMillis(),sku);
                    }
                    else if(sku.toLowerCase(Locale.ROOT).equals("subscription_year"))
                    {
                        PreferenceUtils.setSubscription(activity, System.currentTimeMillis()+ TimeUnit.DAYS.toMillis(365),System.currentTimeMillis(),sku);
                    }

                }
            }

            @Override
            public void onError(int response) {
                // errore
                String msg;
                // Code 400 gets a fixed English message about delayed payment. Other codes get the
                // localized store problem message with the code appended, or a bare code text when
                // activity is null.
                if(response==400)
                    msg="Payment processing by Google is taking longer than usual, please check again your XP balance at next app restart code: "
                            + response;
                else if(activity!=null)
                    msg = activity.getString(R.string.Messaggio_Store_Acquisto_Problema)
                            + " code: " + response;
                else
                    msg="Error code: "+response;

                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPurchasesRestored(ArrayList<ProductDetails> purchases) {

                // An empty list only triggers a toast; the loop and the premium check below still
                // run.
                if (purchases.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Failed to query inventory", Toast.LENGTH_LONG).show();
                }

                // Only XP packs and remove_ads are kept in the static list; subscription products
                // are not added.
                for (ProductDetails p:purchases) {
                    if(p.getProductId().toLowerCase(Locale.ROOT).matches("xp_500|xp_1000|xp_2000|xp_5000|remove_ads"))
                    {
                        SplashScreen.purchases.add(p);
                    }

                }

                // When isPremium reports true, every stored premium field is reset: the flag to
                // false, mode and sku to empty, and expiration and activation to 0.
                if (PreferenceUtils.isPremium(activity)) {
                    PreferenceUtils.boolPref(activity, "Premium", PreferenceUtils.DEFAULT_PREMIUM, true, false);
                    PreferenceUtils.stringPref(activity, "PremiumMode", "", true, "");
                    PreferenceUtils.longPref(activity, "PremiumExpiration", PreferenceUtils.DEFAULT_EXPIRATION, true, 0L);
                    PreferenceUtils.longPref(activity, "PremiumActivation", PreferenceUtils.DEFAULT_ACTIVATION, true, 0L);
                    PreferenceUtils.stringPref(activity, "PremiumSku", "", true, "");
                }
            }

            @Override
            public void onPurchasesLoaded(ArrayList<ProductDetails> purchases) {
            }

            // Applies a product using the store's purchase time rather than the current time, so a
            // monthly purchase at time T expires at T plus 2,592,000,000 ms. Every branch,
            // including remove_ads, requires the subscription flag to be set.
            @Override
            public void onProductReady(ProductDetails product,boolean subscription,long purchaseDate) {


                if(product.getProductId().equalsIgnoreCase("remove_ads") && subscription)
                    PreferenceUtils.boolPref(getApplicationContext(), "elimina_pub", false, true, true);
                else if(subscription && product.getProductId().toLowerCase(Locale.ROOT).equals("subscription_month"))
                {
                    PreferenceUtils.setSubscription(activity, purchaseDate + TimeUnit.DAYS.toMillis(30), purchaseDate,product.getProductId());

                }
                else if(subscription && product.getProductId().toLowerCase(Locale.ROOT).equals("subscription_year"))
                    PreferenceUtils.setSubscription(activity, purchaseDate + TimeUnit.DAYS.toMillis(365), purchaseDate,product.getProductId());

            }
        });

        // The code defaults to en. The first listed code contained anywhere in the locale string
        // wins, so the order of checks matters; for example, es_US gives es and pt_BR gives pt.
        String Cultura="en";
        Locale locale=new Locale("en");
        if(cultura.contains("it"))
        {
            Cultura="it";
            locale=new Locale("it");
        }
        else if(cultura.contains("es"))
        {
            Cultura="es";
            locale=new Locale("es");
        }
        else if(cultura.contains("fr"))
        {
            Cultura="fr";
            locale=new Locale("fr");
        }
        else if(cultura.contains("de"))
        {
            Cultura="de";
            locale=new Locale("de");
        }
        else if(cultura.contains("pt"))
        {
            Cultura="pt";
            locale=new Locale("pt");
        }
        else if(cultura.contains("ru"))
        {
            Cultura="ru";
            locale=new Locale("ru");
        }
        else if(cultura.contains("ja"))
        {
            Cultura="ja";
            locale=new Locale("ja");
        }
        else if(cultura.contains("zh"))
        {
            Cultura="zh";
            locale=new Locale("zh");
        }
        else if(cultura.contains("ar"))
        {
            Cultura="ar";
            locale=new Locale("ar");
        }
        else if(cultura.contains("ko"))
        {
            Cultura="ko";
            locale=new Locale("ko");
        }
        else if(cultura.contains("pl"))
        {
            Cultura="pl";
            locale=new Locale("pl");
        }
        else if(cultura.contains("tr"))
        {
            Cultura="tr";
            locale=new Locale("tr");
        }
        else if(cultura.contains("en"))
        {
             // Same values as the defaults, so en and any unmatched locale both end up as en.
             Cultura="en";
            locale=new Locale("en");
        }


        // Only the code string is persisted under IDCultura, and it is overwritten on every
        // launch.
        PreferenceUtils.stringPref(SplashScreen.this, "IDCultura", "en", true, Cultura);
        locale.getLanguage();



        Random r=new Random() ;
        // nextInt(14) returns 0 to 13, plus 1, so the name is Tip_1 to Tip_14. It is resolved by
        // name at runtime; getIdentifier returns 0 for a missing name, and getString then throws,
        // so each of those resources must exist.
        String stringaTip="Tip_"+Integer.toString(r.nextInt(14)+1);
        int idRisorsaTip= activity.getResources().getIdentifier(stringaTip, "string",activity.getPackageName());
        String tip=activity.getString(idRisorsaTip);

        ((TextView)findViewById(R.id.txtTip)).setText(tip);
        ((TextView)findViewById(R.id.txtVersione)).setText("Version: 2.0.11");
        ProgressBar progressBar=findViewById(R.id.activity_splash_progress_bar);
        // Loading continues in SplashLoadTask, which receives this activity as its SplashHost
        // together with the progress bar.
        new SplashLoadTask(progressBar,this).execute();

     }

    /**
     * Completion of Mobile Ads initialization is received here but not acted on.
     */
    public static final class InitializationListener implements OnInitializationCompleteListener {
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with connect in onResume and closes the billing connection when the activity goes
        // away.
        if(billingManager!=null)
        {
            billingManager.disconnect();
        }
    }



    @Override
    public final void onResume() {
        super.onResume();

        if (billingManager != null) {
            // Runs on every resume, including the first one right after onCreate, so the
            // connection is re-established each time the splash returns to the foreground.
            billingManager.connect();
        }


    }



}
