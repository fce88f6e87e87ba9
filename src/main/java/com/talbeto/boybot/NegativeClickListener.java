/*
 * Dialog button handler that closes without doing anything further.
 */
package com.talbeto.boybot;

import android.content.DialogInterface;

public final class NegativeClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }
}
