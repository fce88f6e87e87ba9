package app.listadapter;

import util.ResourceHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.DeleteCourseClickListener;
import app.account.DeleteCourseDialogListener;
import teaching.CourseItem;

import com.talbeto.boybot.MainActivity;
import com.talbeto.boybot.PageInsegnamenti;
import com.talbeto.boybot.R;

import java.util.List;

/**
 * Adattatore di gestione dell'elenco dei corsi, controlla la generazione delle schede di blocchi
 * che rappresentano le opzioni
 */
public final class CourseListAdapter extends BaseAdapter
{
	// Dati caratteristici del corso
	public final Context		context;	// Contesto dell'Activity chiamante per il controllo dei richiami
	/**
	 * May be null; the count is then 0 and getItem returns null, so getView is never asked for a
	 * row.
	 */
	public List<CourseItem> 	courses; 	// Lista dei corsi su cui effettuare la rappresentazione
	
	/**
	 * The list is kept by reference, so later changes to it show after notifyDataSetChanged.
	 */
	public CourseListAdapter(Context context, List<CourseItem> courses) 
    {
        this.context	= context;
        this.courses	= courses;
    }
	
	@Override
	public int getCount() 
	{
		if(this.courses != null) 
        	return this.courses.size();
		else 
        	return 0;
	}

	@Override
	public Object getItem(int position) 
	{
		if(this.courses != null      ) 
        	return this.courses.get(position);
		else 
        	return null;
	}

	@Override
	public long getItemId(int position) 
	{
		// The course id, not the position, is the item id.
		if(this.courses != null) 
        	return this.courses.get(position).id;
	    else 
	        return 0;
	}
	
	
	/**
	 * Funzione di conversione dell'oggetto corso in scheda grafica di rappresentazione
	 * @param position : indice del corso dell'elenco che verrà rappresentato
	 * @param convertView : vista per il controllo di visibilità della scheda di rappresentazione
	 * @param parent : contenitore grafico che contiene la scheda
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final Context context = this.context;

        // verifico se ho già la view valorizzata, in questo caso lo trasformo, altrimenti instanzio la view sul tag desiderato
		if (convertView == null) 
		{
			// Inflated with the parent for its layout params but not attached; the ListView adds
			// the row itself.
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.lista_insegnamenti, parent, false);
		}

        // associo i dati :
        CourseItem course = (CourseItem) this.getItem(position);
        TextView txTitolo 		= (TextView) convertView.findViewById(R.id.titoloElemento);
        TextView txDescrizione  = (TextView) convertView.findViewById(R.id.descrizioneElemento);
        ImageView imgIcona 		= (ImageView) convertView.findViewById(R.id.iconaElemento);
        
        // Imposto a priori la grandezza dell'immagine
        imgIcona.getLayoutParams().width  = MainActivity.screenWidth/4;
        // The icon is made square at a quarter of MainActivity.screenWidth: a width of 1080 gives
        // 270 on both sides. It is set on every bind, recycled rows included.
        imgIcona.getLayoutParams().height = imgIcona.getLayoutParams().width;
        
        // Prendo la risorsa grafica dell'icona e la associo all'immagine
        String resName = course.iconName;
        int resId = ResourceHelper.getDrawableId(context, resName);
        imgIcona.setBackgroundResource(resId);

        // assegno i valori
        txTitolo.setText(course.title);
        txDescrizione.setText(course.description);

        // associo l'id dell'elemento selezionato al tag della view
        convertView.setTag(Long.valueOf(course.id));
        
        // associo l'evento OnClick
        convertView.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                // The adapter's context must be a PageInsegnamenti, or both handlers fail with
                // ClassCastException.
                final PageInsegnamenti currentActivity = (PageInsegnamenti) context;
                // The id comes from the tag set at bind time, so a recycled row always targets the
                // course it currently shows.
                long selectedId = (Long) v.getTag();
                // Richiesta di conferma per la cancellazione dell'elemento
                new AlertDialog.Builder(currentActivity).setMessage(currentActivity.getResources().getString(R.string.PPInsegnamenti_Lista_MSG_CancellaElementi))
                        .setTitle(currentActivity.getResources().getString(R.string.PPInsegnamenti_Titolo_Chat)).setCancelable(true)
                        .setNegativeButton(currentActivity.getResources().getString(R.string.pulsante_no), null)
                        .setPositiveButton(currentActivity.getResources().getString(R.string.pulsante_si), new DeleteCourseClickListener(currentActivity, selectedId)).show();
            }
        });
        
        // associo l'evento OnLongClick
        convertView.setOnLongClickListener(new View.OnLongClickListener() 
        {	
			@Override
			public boolean onLongClick(View v) 
			{
				// Same confirmation as a plain click, but a confirmed long press goes to
				// DeleteCourseDialogListener.
				final PageInsegnamenti currentActivity = (PageInsegnamenti) context;
                long selectedId = (Long) v.getTag(); 
                // Richiesta di conferma per la cancellazione dell'elemento
                new AlertDialog.Builder(currentActivity).setMessage(currentActivity.getResources().getString(R.string.PPInsegnamenti_Lista_MSG_CancellaElementi))
                        .setTitle(currentActivity.getResources().getString(R.string.PPInsegnamenti_Titolo_Chat)).setCancelable(true)
                        .setNegativeButton(currentActivity.getResources().getString(R.string.pulsante_no), null)
                        .setPositiveButton(currentActivity.getResources().getString(R.string.pulsante_si), new DeleteCourseDialogListener(currentActivity, selectedId)).show();
                // Returning true consumes the long press, so the click handler does not open a
                // second dialog.
                return true;
			}
		});
        
        return convertView;
	}
}
