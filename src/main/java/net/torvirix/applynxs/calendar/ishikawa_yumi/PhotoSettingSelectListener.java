/*
 * Takes the spinner's selected position as the theme index, saves it through ThemeHelper, then has
 * PhotoSettingAct restyle its toolbar. Selecting nothing leaves the theme unchanged.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.view.View;
import android.widget.AdapterView;

final class PhotoSettingSelectListener implements AdapterView.OnItemSelectedListener
{
    final PhotoSettingAct activity;
    
    PhotoSettingSelectListener(PhotoSettingAct activity)
    {
        this.activity = activity;
    }
    
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        ThemeHelper.setTheme(activity.context, position);
        activity.applyToolbarTheme();
    }
    
    public final void onNothingSelected(AdapterView parent)
    {
    }
}
