/*
 * Dialog key listener that opens the game's exit dialog when the back key is released; it returns
 * false, so the dialog's own key handling still runs afterwards.
 */
package com.calnoria.android.game.viking;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final VikingGame game;

  BackKeyListener(VikingGame vikingGame)
  {
    game = vikingGame;
  }

  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // key code 4 is the back key
    if (keyCode == 4 && event.getAction() == KeyEvent.ACTION_UP) {
      game.showExitDialog();
    }
    return false;
  }
}
