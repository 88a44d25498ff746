/*
 * Plays a preview of the sound picked in ScRegAct's spinner. The position indexes soundValues, and
 * soundListLoader turns that entry into a Uri for lifecycleHelper to play.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class RegSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {



    final ScRegAct activity;



    RegSpinnerListener(ScRegAct activity) {

        this.activity = activity;

    }



    @Override
    public final void onItemSelected(AdapterView parent, View view, int pos,

            long id) {

        // The spinner fires a selection on setup; that first call only clears firstLaunch
        // instead of playing a sound.
        if (activity.firstLaunch) {

            activity.firstLaunch = false;

        } else {

            // soundValues must follow the spinner's order; a position outside it throws.
            String newSound = (String) activity.soundValues.get(pos);

            Uri newSoundUri = activity.soundListLoader.getSoundUri(newSound);

            activity.lifecycleHelper.play(newSoundUri, activity.context);

        }

    }



    @Override
    public final void onNothingSelected(AdapterView parent) {

    }

}
