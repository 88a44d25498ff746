/*
 * Handles a pick in the repeat-delete dialog: it enables the positive button and stores a scope
 * code in deleteTask, which ScDetailChoiceListener later reads.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ScDetailRepeatListener implements DialogInterface.OnClickListener {
    final ScDetail detail;
    private final ArrayList choices;

    ScDetailRepeatListener(ScDetail detail, ArrayList choices) {
        this.detail = detail;
        this.choices = choices;
    }

    /**
     * Any pick enables the positive button; only the first three positions apply a delete scope.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
        detail.deleteTask.getDialog().getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        switch (which) {
        default:
            break;
        case 0:
            // choices maps dialog positions to scope codes, so the stored value is
            // choices.get(which), not the position itself; choices must hold at least which + 1
            // entries.
            detail.deleteTask.setChoice(((Integer) choices.get(0)).intValue());
            break;
        case 1:
            detail.deleteTask.setChoice(((Integer) choices.get(1)).intValue());
            break;
        case 2:
            detail.deleteTask.setChoice(((Integer) choices.get(2)).intValue());
            break;
        }
    }
}
