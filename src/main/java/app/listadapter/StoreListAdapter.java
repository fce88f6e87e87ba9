package app.listadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talbeto.boybot.R;
import com.talbeto.boybot.model.droid.ImageEntry;
import com.talbeto.boybot.PreferenceUtils;

import java.util.ArrayList;

/**
 * Adattatore di gestione dell'elenco di prodotti visualizzati nello store, controlla la generazione delle schede di 
 * ogni prodotto, nomi e immagini.
 */
public final class StoreListAdapter  extends ArrayAdapter<ImageEntry>
{
    public Activity activity;							// Activity da rappresentare su vista
    /**
     * Static: shared by all instances and replaced by each construction; getView uses whichever
     * was set last.
     */
    public static LayoutInflater inflater			=	null;	// Oggetto di controllo della generazione nuova scheda grafica
    public ArrayList<ImageEntry>		items;				// Lista articoli dello store
    
    /**
     * Costruttore della classe
     * @param a: activity di contesto in cui si costruisce la scheda
     * @param items: lista degli elementi che verranno rappresentati nella scheda dello Store
     */
    public StoreListAdapter(final FragmentActivity a, final ArrayList items) 
    {
        // Resource id 0 because getView inflates its own layout.
        super(a, 0, items);
        try
        {
        	this.activity	=	a;
        	this.items		=	items;
        	StoreListAdapter.inflater		=	(LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        catch (final Exception e)
        {
        }
    }

    @Override
    public int getCount() 
    {
        // The same list is handed to the ArrayAdapter, so both see the same entries.
        return this.items.size();
    }

    @Override
    public long getItemId(final int position) 
    {
        // The position is the id, so ids change when the list changes.
        return position;
    }

    /**
     * Gestore della costruzione grafica della scheda di testo del singolo articolo
     * @param position: posizione da gestire
     * @param vw: oggetto grafico di base per la costruzione della scheda
     * @param parent: oggetto grafico che contiene la scheda da cui ricavare i dati
     */
    @Override
    public View getView(final int position, View vw, final ViewGroup parent) 
    {
    	final Activity currentActivity = activity;
    	final ArrayList<ImageEntry> currentItems = items;

        try 
        {
            ViewHolder holder;
            if (vw == null) 
            {
                // Inflated without a parent, so the root layout params from the XML are not
                // applied.
                vw = StoreListAdapter.inflater.inflate(R.layout.lista_elementi_store, null);
                holder = new ViewHolder();
                holder.titleView		= (TextView)	vw.findViewById(R.id.titoloElemento);
                holder.descriptionView	= (TextView)	vw.findViewById(R.id.descrizioneElemento);
                holder.iconView			= (ImageView)	vw.findViewById(R.id.iconaElemento);
                holder.statusView		= (TextView)	vw.findViewById(R.id.statoElemento);
                // The holder in the tag spares findViewById on recycled rows.
                vw.setTag(holder);
            } 
            else 
            {
                holder = (ViewHolder) vw.getTag();
            }
            // url is shown as the title and caption as the description.
            holder.titleView.setText(currentItems.get(position).name);
            holder.descriptionView.setText(currentItems.get(position).caption);
            // getIdentifier returns 0 for a name with no drawable.
            final int rsrc = currentActivity.getResources().getIdentifier(currentItems.get(position).imageName, "drawable", this.activity.getPackageName());
            holder.iconView.setImageResource(rsrc);
           
            // Elemento di controllo visibilità blocco pubblicità negli articoli
            if (currentItems.get(position).category.equals("ads") && PreferenceUtils.boolPref(this.getContext(), "elimina_pub", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE))
            {
            	// The status line shows only for the entry titled "ads" while the preference
            	// elimina_pub is true (default false). Every other case hides it, which also
            	// resets recycled rows.
            	holder.statusView.setVisibility(View.VISIBLE);
            }
            else
            {
            	holder.statusView.setVisibility(View.GONE);
            }
            
            
        } 
        catch (final Exception e) 
        {
            // On any exception the row is returned as far as it was filled.
            e.getMessage();
        }
        return vw;
    }
    
    /**
     * Classe di rappresentazione grafica della lista prodotti nello store della app
     */
    public static final class ViewHolder 
    {
        public TextView		titleView;			// Testo del titolo dell'elemento
        public TextView		descriptionView; 	// Testo della descrizione dell'elemento
        public ImageView		iconView; 			// Immagine dell'elemento
        public TextView		statusView; 		// Riga di stato dell'elemento 
    }
    
}
