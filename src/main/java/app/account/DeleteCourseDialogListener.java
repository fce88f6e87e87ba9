/*
 * Deletes one row from the insegnamenti table when the dialog button is pressed, then reloads the
 * adapter's courses from store.getLessons for PageChat.defaultTopic and refreshes the list.
 */
package app.account;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.talbeto.boybot.PageChat;
import com.talbeto.boybot.PageInsegnamenti;

public final class DeleteCourseDialogListener implements DialogInterface.OnClickListener {

    public final PageInsegnamenti fragment;
    public final long courseId;

    public DeleteCourseDialogListener(PageInsegnamenti fragment, long courseId) {
        this.fragment = fragment;
        this.courseId = courseId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any exception is swallowed, so a failed delete or reload leaves the shown list as it
        // was.
        try {
            SQLiteDatabase db = fragment.store.getWritableDatabase();
            db.delete("insegnamenti", "_id = ?", new String[]{String.valueOf(courseId)});
            fragment.adapter.courses = fragment.store.getLessons(PageChat.defaultTopic.toString());
            fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
}
