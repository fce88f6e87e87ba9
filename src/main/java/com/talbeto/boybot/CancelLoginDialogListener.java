/*
 * Cancels the clicked dialog; the button id goes unused, with its warning suppressed.
 */
package com.talbeto.boybot;

import android.content.DialogInterface;

public final class CancelLoginDialogListener implements DialogInterface.OnClickListener
{
    public void onClick( final DialogInterface dialog, @SuppressWarnings("unused") final int id )
    {
        dialog.cancel();
    }
}
