/*
 * Maps the file names of sounds bundled as raw resources to their resource ids, which
 * SoundListLoader.getSoundUri turns into android.resource URIs.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.HashMap;

final class BuiltInSoundMap extends HashMap
{
  final SoundListLoader loader;

  BuiltInSoundMap(SoundListLoader loader)
  {
    this.loader = loader;
    put("jikandayo.ogg", Integer.valueOf(R.raw.jikandayo));
    put("yakusokudayo.ogg", Integer.valueOf(R.raw.yakusokudayo));
    put("asadayo.ogg", Integer.valueOf(R.raw.asadayo));
    put("oyasuminasai.ogg", Integer.valueOf(R.raw.oyasuminasai));
  }

}
