package app.listadapter;

import util.ResourceHelper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeto.boybot.R;
import com.talbeto.boybot.PreferenceUtils;
import com.talbeto.boybot.model.droid.StringFlag;

import java.util.ArrayList;

/**
 * Adattatore di controllo degli elementi grafici di inserimento/visualizzazione del testo della chat 
 */
public final class ChatMessageAdapter extends ArrayAdapter
{	
	/**
	 * Backing list for the rows. getCount, getItem and getView read this list, not the
	 * ArrayAdapter's own storage, so entries go here, followed by notifyDataSetChanged. Every
	 * element must be a StringFlag.
	 */
	public final ArrayList messages = new ArrayList();				// Lista con gli elementi grafici del messaggio
    public final Context	context;
    
    /**
     * Overwritten on every getView call, so these fields refer only to the row bound last.
     */
    public LinearLayout		messageContainer;
	public ImageView			userImage;
	public ImageView			droidImage;
	public TextView 			messageText;
	
	/**
	 * Costrutture
	 * @param context: contesto di inviluppo
	 */
    public ChatMessageAdapter(Context context) 
    {
        super(context, R.layout.activity_chat_singlemessage);
        this.context = context;
    }

    /**
     * Contatore degli elementi da rappresentare
     * @return Numero elementi contenuti nell'adattatore
     */
    @Override
    public int getCount() 
    {
        return this.messages.size();
    }

    /**
     * Funzione di rappresentazione di un elemento dell'adattatore
     * @return Elemento richiesto per la conversione in grafico da rappresentare
     */
    @Override
    public Object getItem(int index) 
    {
        // Throws ClassCastException if the list holds anything other than a StringFlag.
        return (StringFlag)this.messages.get(index);
    }

    /**
     * Funzione di controllo della generazione grafica del testo inserito nella chat
     * @param position: posizione del grafico da costruire
     * @param row: oggetto vista che contiene la scheda grafica
     * @param parent: contenitore delle schede grafiche della chat
     */
    @Override
    public View getView(int position, View row, ViewGroup parent) 
    {
        // Costruzione delle viste di message e chatDroide
        // Controllo costruzione della scheda grafica
        if (row == null) 
        {
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.activity_chat_singlemessage, parent, false);
        }	
        
        messageContainer	= (LinearLayout)row.findViewById(R.id.singleMessageContainer);
        userImage			= (ImageView)   row.findViewById(R.id.imgsingleMessage);
        droidImage			= (ImageView)   row.findViewById(R.id.imgsingleMessageDroide);
        // Costruzione dell'immagine del Bot dallo skinning
        // Read on every bind, so a change of the bot model shows as soon as rows are redrawn.
        int modelloImmagineBot	=	PreferenceUtils.intPref(context, "modelloImmagineBot", 1, Boolean.FALSE, 0); 
        int botImageId = 0;
        	botImageId = ResourceHelper.getDrawableId(context, "model_"+modelloImmagineBot);
        
        // Only a positive id is applied; otherwise the image from the layout, or from the earlier
        // use of a recycled row, stays.
        if (botImageId>0)
        		droidImage.setImageResource(botImageId);
        
        // Individuazione del messaggio, per capire se è del bot o è input di utente
        StringFlag coppiaMessaggio	= (StringFlag)this.messages.get(position);
        messageText		=	(TextView)row.findViewById(R.id.singleMessage);
        messageText.setText(coppiaMessaggio.value);
        
        // Formattazione del messaggio
        messageContainer.setGravity(coppiaMessaggio.enabled? Gravity.LEFT : Gravity.RIGHT);
        // enabled marks a user message: left aligned, user image, umanochat background. Otherwise
        // it is a bot message: right aligned, droid image, droidechat background.
        messageText.setBackgroundResource(coppiaMessaggio.enabled? R.drawable.umanochat : R.drawable.droidechat);
        android.view.ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)messageText.getLayoutParams();
        
     // Formattazione dell'immagine grafica
        userImage	.	setVisibility(coppiaMessaggio.enabled? View.VISIBLE : View.GONE);
        droidImage	.	setVisibility(coppiaMessaggio.enabled? View.GONE    : View.VISIBLE);
        // Controllo di superamento margini di rappresentazione per generazione nuovo spazio grafico
        if (!coppiaMessaggio.enabled & messageText.getText().length()>40)
        {
        	// Bot messages over 40 characters, such as a 41-character reply, drop the droid image
        	// and leave the row width to the text.
        	droidImage	.	setVisibility(View.GONE);
        }
      
        return row;		
    }
}
