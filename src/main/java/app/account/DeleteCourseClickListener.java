package app.account;

import android.content.DialogInterface;

import com.talbeto.boybot.PageChat;
import com.talbeto.boybot.PageInsegnamenti;

/**
 * Confirmation listener invoked after the user accepts deletion of a course.
 * Performs the database delete and refreshes the courses list shown in {@link PageInsegnamenti}.
 */
public final class DeleteCourseClickListener implements DialogInterface.OnClickListener {

    private final PageInsegnamenti page;
    private final long courseId;

    public DeleteCourseClickListener(PageInsegnamenti page, long courseId) {
        this.page = page;
        this.courseId = courseId;
    }

    /**
     * Deletes the row by _id with a bound argument, then reloads the list for the current default
     * topic. A failure in the delete or the reload leaves the adapter's items as they were.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            page.store
                    .getWritableDatabase()
                    .delete(
                            "insegnamenti",
                            "_id = ?",
                            new String[]{String.valueOf(courseId)});

            page.adapter.courses =
                    page.store.getLessons(PageChat.defaultTopic.toString());
            // Must come after the items are replaced, otherwise the view keeps showing the deleted
            // course.
            page.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // silently ignore database or adapter errors
        }
    }
}
