package com.talbeto.boybot;

import android.content.DialogInterface;

/**
 * Dialog listener invoked when the user declines to watch a reward ad to cover the XP shortfall.
 */
public final class InsufficientXpCancelListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Only closes the dialog. Nothing is saved and no points change.
    dialog.cancel();
  }
}
