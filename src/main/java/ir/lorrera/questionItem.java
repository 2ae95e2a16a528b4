/*
 * Holds one question as shown to the user: its id and title, four option texts with a matching id
 * string for each, and the answer, level, type and direction. Fields are filled either all at once
 * by the full constructor or one by one through setters after the empty constructor; nothing is
 * checked or derived.
 */
package ir.lorrera;

public class questionItem {
    private int id_question;
    private String question_title;
    private int level;
    private int type;
    private int dir;
    private int answer;
    /**
     * Option texts by position; option0 pairs with id_option0, option1 with id_option1, and so on.
     */
    private String option0;
    private String option1;
    private String option2;
    private String option3;
    /**
     * Option ids are kept as strings, unlike the int question id.
     */
    private String id_option0;
    private String id_option1;
    private String id_option2;
    private String id_option3;


    /**
     * Parameter order differs from field order: title, the four texts, then the four ids, with
     * answer, level, type and dir last, so callers must pass the numbers in that order.
     */
    public questionItem(int id_question, String question_title, String option0, String option1, String option2, String option3, String id_option0, String id_option1, String id_option2, String id_option3, int answer , int level , int type, int dir) {
        this.id_question = id_question;
        this.level = level;
        this.type = type;
        this.dir = dir;
        this.question_title = question_title;
        this.option0 = option0;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.id_option0 = id_option0;
        this.id_option1 = id_option1;
        this.id_option2 = id_option2;
        this.id_option3 = id_option3;
        this.answer = answer;
    }

    /**
     * Leaves the numbers at 0 and the strings null until setters fill them.
     */
    public questionItem() {

    }

    public String getOption0() {
        return option0;
    }

    public void setOption0(String option0) {
        this.option0 = option0;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getId_option0() {
        return id_option0;
    }

    public void setId_option0(String id_option0) {
        this.id_option0 = id_option0;
    }

    public String getId_option1() {
        return id_option1;
    }

    public void setId_option1(String id_option1) {
        this.id_option1 = id_option1;
    }

    public String getId_option2() {
        return id_option2;
    }

    public void setId_option2(String id_option2) {
        this.id_option2 = id_option2;
    }

    public String getId_option3() {
        return id_option3;
    }

    public void setId_option3(String id_option3) {
        this.id_option3 = id_option3;
    }

    public int getId_question() {
        return id_question;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public int getDir() {
        return dir;
    }

    public int getAnswer() {
        return answer;
    }

    public void setId_question(int id_question) {
        this.id_question = id_question;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }


}
