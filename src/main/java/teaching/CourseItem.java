package teaching;

/**
 * One taught answer (a row of the `insegnamenti` table).
 */
public class CourseItem {
    public long id;
    public String type;
    public String title;
    public String description;
    public String iconName;
    public String phrase;
    public String answers;
    public String sound;
    public String startAnimation;
    public String endAnimation;
}
