package com.talbeto.boybot;

import android.content.DialogInterface;

/**
 * Generic dialog listener that cancels (closes) the dialog when the negative/cancel button is clicked.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // cancel() fires the dialog's cancel listener, if any, then dismisses it.
    dialog.cancel();
  }
}
