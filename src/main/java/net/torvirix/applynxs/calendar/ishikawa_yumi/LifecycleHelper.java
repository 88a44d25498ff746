/*
 * Plays one sound at a time on the notification stream. play releases any current player before it
 * creates and starts a new one. stop stops and releases the player and clears the field, so a
 * repeated stop does nothing.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

final class LifecycleHelper
{
  private MediaPlayer player;

  public final void stop()
  {
    if (this.player != null)
    {
      if (this.player.isPlaying())
        this.player.stop();
      this.player.release();
      this.player = null;
    }
  }

  public final void play(Uri uri, Context context)
  {
    stop();
    this.player = new MediaPlayer();
    this.player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
    try
    {
      this.player.setDataSource(context, uri);
      // prepare runs synchronously, so play returns only after the source is loaded; setup errors
      // are printed and do not reach the caller.
      this.player.prepare();
      this.player.start();
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
