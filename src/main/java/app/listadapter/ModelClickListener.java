/*
 * Handles a tap on a model card: it moves the selection flag in the shared ModelListAdapter to the
 * tapped item, redraws the list, then updates the save button found in the listener's view. A cost
 * between 1 and 999998 XP enables the button and adds the cost to its label. The value 999999
 * marks a subscriber-only model: it stays disabled and opens a subscription dialog unless the user
 * is premium. Any other cost just gets the plain label.
 */
package app.listadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.account.DismissDialogClickListener;
import app.account.SubscriptionClickListener;

import com.talbeto.boybot.PagePersonalizzazione;
import com.talbeto.boybot.R;
import com.talbeto.boybot.ViewActivityHolder;
import com.talbeto.boybot.PreferenceUtils;

public final class ModelClickListener implements View.OnClickListener
{     
    public final ModelListAdapter.ModelViewHolder holder;
    public final int position;

    public ModelClickListener(final ModelListAdapter.ModelViewHolder holder, final int position) 
    {   
        this.holder = holder;
        this.position = position;
    }
    
    @Override
    public void onClick(final View v)
    {
		// selectedItem must already be non-null before the first tap. Clearing it before flagging
		// the new item keeps a single item selected.
		holder.adapter.selectedItem.selected = false;
    	holder.adapter.items.get(position).selected = true;
    	holder.adapter.selectedItem = holder.adapter.items.get(position);
        // Rebinds every card so the check icon follows the new flags; each rebind also attaches a
        // fresh ModelClickListener.
        holder.adapter.notifyDataSetChanged();
        final ModelListAdapter.OnModelSelectedListener listener = holder.adapter.listener;
        if (listener != null) 
        {
        	 ModelListAdapter.ModelItem modello = holder.adapter.selectedItem;
        	 // The listener is cast back to the ViewActivityHolder the adapter was built with, to
        	 // reach its view and activity.
        	 ViewActivityHolder dialogHolder = (ViewActivityHolder)listener;
        	 Button bttn = (Button)dialogHolder.view.findViewById(R.id.bttnSalva);
        	 Activity activity = dialogHolder.activity;
        	 // Modelli con costo in xp
        	 if (modello.xp>0 && modello.xp<999999)
        	 {
        		 bttn.setEnabled(true);
        		 String msgButton = activity.getString(R.string.etichettaSalva) +
                         "\n[" + String.valueOf(modello.xp) + " XP]";
        		 bttn.setText(msgButton);
        	 }
        	 // Modelli gratuiti o riservati agli abbonati
        	 else
        	 {
        		 bttn.setText(activity.getString(R.string.etichettaSalva));
        		 // Controllo dell'abbonamento
        		 boolean isSubscription = PreferenceUtils.isPremium(activity);
        		 // Examples: xp 999999 without premium gives a disabled button plus the dialog;
        		 // with premium it is enabled. xp 0 is enabled with the plain label.
        		 bttn.setEnabled(!(modello.xp==999999 && !isSubscription));
        		 if ((modello.xp==999999 && !isSubscription))
                 {
        			// Mostra la finestra di abbonamento se non è in modalità PREMIUM
                	int TabPersonalizza = PagePersonalizzazione.defaultFlag;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Back presses and outside taps do not close this dialog.
                    builder.setCancelable(false);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    // Costruzione del layout grafico
                    View layout = inflater.inflate(R.layout.exp_dialog_premium, null);
                    builder.setView(layout);
                    final AlertDialog	alertDialog	=	builder.create();
                    alertDialog.show();

                    Button		subscribeButton			= (Button)layout.findViewById(R.id.bttnSubscription);
            		// Both button listeners receive alertDialog so they can act on the dialog
            		// being shown.
            		subscribeButton.setOnClickListener(new SubscriptionClickListener(alertDialog,activity));
            
            		Button		noButton			= (Button)layout.findViewById(R.id.bttnNo);
            		noButton.setOnClickListener		(new DismissDialogClickListener(alertDialog));
                 }
        	 }
        }
        
    }
}
