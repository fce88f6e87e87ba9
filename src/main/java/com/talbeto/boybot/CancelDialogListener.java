/*
 * Cancels the dialog whose button was clicked, whatever the button id.
 */
package com.talbeto.boybot;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener
{
    public void onClick( final DialogInterface dialog, final int id )
    {
        dialog.cancel();
    }
}
