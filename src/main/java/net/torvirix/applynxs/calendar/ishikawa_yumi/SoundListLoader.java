/*
 * Builds the list of sounds the user can pick and resolves a chosen name to a playable URI.
 * loadSounds must run before getSoundUri. It fills titles and paths from two resource arrays, then
 * appends notification sounds from internal and external media storage and records each one's
 * content URI. getSoundUri checks the bundled sounds first and then the media map, and otherwise
 * falls back to the first path.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class SoundListLoader
{
  ArrayList titles;
  ArrayList paths;
  protected Cursor cursor;
  /**
   * The number of entries added to titles: the resource titles plus one for each media row
   * scanned.
   */
  protected int count;
  private Context context;
  private HashMap builtInSounds = new BuiltInSoundMap(this);
  // file path of a device sound -> its content URI
  private HashMap mediaUris;

  SoundListLoader(Context context)
  {
    this.context = context;
  }

  /**
   * Rows come sorted by title; any exception is swallowed, and the lists keep what was added
   * before it.
   */
  private void scanMedia(Uri uri, String selection)
  {
    try
    {
      this.cursor = this.context.getContentResolver().query(uri, new String[] { "title", "_data", "_id" }, selection, null, "title");
      if (this.cursor.getCount() != 0)
      {
        this.cursor.moveToFirst();
        do
        {
          this.titles.add(this.cursor.getString(0));
          this.paths.add(this.cursor.getString(1));
          // The key is the file path and the value is the collection URI plus "/" and the row's
          // _id, for example the internal audio URI followed by /12.
          this.mediaUris.put(this.cursor.getString(1), uri + "/" + this.cursor.getString(2));
          this.count = (1 + this.count);
        }
        while (this.cursor.moveToNext());
      }
      this.cursor.close();
    }
    catch (Exception e)
    {
    }
  }

  public final int loadSounds()
  {
    int i = 0;
    this.count = 0;
    this.paths = new ArrayList();
    String[] soundTitles = this.context.getResources().getStringArray(R.array.sound_title_user);
    String[] soundFiles = this.context.getResources().getStringArray(R.array.sound_date_user);
    this.titles = new ArrayList(Arrays.asList(soundTitles));
    for (; i < soundFiles.length; i++)
      this.paths.add(soundFiles[i]);
    this.count += soundTitles.length;
    // Replaced on each load, so a reload drops media URIs found earlier.
    this.mediaUris = new HashMap();
    // Internal storage is scanned before external storage, so its entries come first in the lists.
    scanMedia(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "is_notification = '1'");
    scanMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "is_notification = '1'");
    return this.count;
  }

  final Uri getSoundUri(String name)
  {
    if (this.builtInSounds.containsKey(name))
    {
      return Uri.parse("android.resource://" + this.context.getPackageName() + "/" + this.builtInSounds.get(name));
    }
    if (this.mediaUris.containsKey(name))
      return Uri.parse((String)this.mediaUris.get(name));
    if (this.paths.size() == 0)
      return null;
    // An unknown name resolves as if the first listed path had been chosen.
    return getSoundUri((String)this.paths.get(0));
  }
}
