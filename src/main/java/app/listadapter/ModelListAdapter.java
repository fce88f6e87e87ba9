package app.listadapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeto.boybot.R;
import com.talbeto.boybot.ViewActivityHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adattatore di schede ricicyling view per gestione della scelta dei modelli grafici/nome di Droid.
 */
public final class ModelListAdapter extends RecyclerView.Adapter<ModelListAdapter.ModelViewHolder> 
{
    /**Interfaccia del listener per gestione della selezione di un modello */
    public interface OnModelSelectedListener 
    {

    }

    /** Classe contenitore degli oggetti di rappresentazione di ogni scheda della lista modelli */
    public static final class ModelItem 
    {
        /**
         * xp 999999 marks subscriber-only models and 1 to 999998 is an XP price; see
         * ModelClickListener.
         */
        public final int id;			// ID della scheda/modello
        public final String name;		// Nome della scheda/modello
        public final String cost;		// Costo della scheda/modello
        public final int xp;			// Costo in xp della scheda/modello
        public final Drawable image; 	// Immagine della scheda
        /**
         * Mutable: the click listener keeps it in step with selectedItem, so one item at a time is
         * selected.
         */
        public boolean selected;		// Stato della selezione della scheda

        public ModelItem(int id, String name, String cost, Drawable image, boolean selected, int xp) 
        {
            this.id = id;
            this.name = name;
            this.cost = cost;
            this.image = image;
            this.selected = selected;
            this.xp = xp;
        }
    }

    public List<ModelItem> items = new ArrayList<>();		// Lista dei blocchi da rappresentare a schermo
    /**
     * Must point to the item marked selected before the first click, because ModelClickListener
     * clears its flag without a check.
     */
    public ModelItem selectedItem = null;					// Blocco selezionato dall'utente
    /**
     * Holds a ViewActivityHolder, which ModelClickListener casts back to reach its view and
     * activity.
     */
    public final OnModelSelectedListener listener;			// Istanza in cavo del listener della selezione del blocco modello

    /**
     * Costruttore di classe
     * @param listener: listener di gestione della selezione del modello
     */
    public ModelListAdapter(ViewActivityHolder listener) 
    {
        // A ViewActivityHolder is stored as OnModelSelectedListener, so it implements that
        // interface.
        this.listener = listener;
    }

    /**
     * Controllo del numero di elementi della lista
     * @return Numero di elementi costruiti nell'elenco modelli
     */
    @Override
    public int getItemCount() 
    {
        return this.items.size();
    }

    /**
     * Metodo di costruzione della scheda a schermo del singolo Modello
     * @param parent: contenitore delle schede
     * @param viewType: tipo di oggetto da rappresentare
     * @return: vista delle schede utilizzabili dal RecyclerView
     */
    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
    {
        // Not attached to the parent; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scheda_modello, parent, false);
        return new ModelViewHolder(view);
    }

    /**
     * Metodo di costruzione della scheda a schermo del singolo Modello
     * @param holder: scheda da valorizzare
     * @param position: posizione dell'oggetto da rappresentare
     */
    @Override
    public void onBindViewHolder(ModelViewHolder holder, int position) 
    {
        holder.nameView.setText(items.get(position).name);
        holder.costView.setText(items.get(position).cost);
        holder.imageView.setImageDrawable(items.get(position).image);
        if (items.get(position).selected)
        	holder.selectedView.setVisibility(View.VISIBLE);
        else
        	holder.selectedView.setVisibility(View.GONE);
        // The listener keeps the position from bind time. Each click calls notifyDataSetChanged,
        // so every row is rebound and positions stay current.
        holder.itemView.setOnClickListener(new ModelClickListener(holder, position));
    }

    /**
     * Classe di costruzione della schermata della singoal scheda del blocco Modello
     */
    public final class ModelViewHolder extends RecyclerView.ViewHolder 
    {
        public final TextView costView;			// Scheda costo modello
        public final TextView nameView;			// Scheda nome modello
        public final ImageView imageView;  		// Scheda immagine modello
        public final ImageView selectedView;		// Scheda controllo selezione modello
        /**
         * An inner class, so each holder reaches its adapter; ModelClickListener goes through this
         * field.
         */
        final ModelListAdapter adapter = ModelListAdapter.this;	// Adattatore che contiene la scheda

        public ModelViewHolder(View view) 
        {
            super(view);
            CardView cardView	= (CardView)view.findViewById(R.id.cardMyself);	// Scheda generale blocco
            nameView	= (TextView) view.findViewById(R.id.txModelname);
            costView	= (TextView) view.findViewById(R.id.txCostModel);
            imageView	= (ImageView) view.findViewById(R.id.imgModel);
            selectedView= (ImageView)view.findViewById(R.id.imgSelected);
        }
    }
}
