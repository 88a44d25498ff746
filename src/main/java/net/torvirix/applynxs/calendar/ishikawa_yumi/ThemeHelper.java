/*
 * Keeps the selected theme index in a static field, loaded lazily from the setup_theme
 * preferences, and maps it to four resources. The index picks the same position in each of the
 * four arrays, so the valid values are 0 to 2; the default of 2 picks the last entries.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.content.SharedPreferences;

public final class ThemeHelper
{
  private static boolean loaded = false;
  private static int theme = 2;
  private static final int[] toolbarResources = { R.drawable.toolbar_br, R.drawable.toolbar_b, R.drawable.toolbar };
  private static final int[] toolbar2Resources = { R.drawable.toolbar2_br, R.drawable.toolbar2_b, R.drawable.toolbar2 };
  private static final int[] backgroundResources = { R.drawable.bg_tile, R.drawable.bg_tile1, R.drawable.bg_tile2 };
  private static final int[] titleColorResources = { R.color.color_white, R.color.color_white, R.color.color_title2 };

  public static int getTheme(Context context)
  {
    if (!loaded)
      load(context);
    return theme;
  }

  public static void setTheme(Context context, int theme)
  {
    // The static field is set before the preferences are written, so later reads in this process
    // see the new value without reloading.
    ThemeHelper.theme = theme;
    SharedPreferences.Editor editor = context.getSharedPreferences("setup_theme", Context.MODE_PRIVATE).edit();
    editor.putInt("theme", ThemeHelper.theme);
    editor.commit();
  }

  public static int[] getThemeResources(Context context)
  {
    // Result order is toolbar, second toolbar, background tile and title color; for example theme
    // 0 gives toolbar_br, toolbar2_br, bg_tile and color_white.
    int[] resources = new int[4];
    if (!loaded)
      load(context);
    resources[0] = toolbarResources[theme];
    resources[1] = toolbar2Resources[theme];
    resources[2] = backgroundResources[theme];
    resources[3] = titleColorResources[theme];
    return resources;
  }

  private static void load(Context context)
  {
    loaded = true;
    SharedPreferences preferences = context.getSharedPreferences("setup_theme", Context.MODE_PRIVATE);
    theme = preferences.getInt("theme", 2);
  }
}
