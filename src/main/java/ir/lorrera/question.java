/*
 * Reads and writes quiz questions and the user's answers through the database helpers inherited
 * from dbpro. Each query method opens the connection, builds SQL with set_sql or a ContentValues
 * map, runs it and closes the connection again, so no call relies on a connection left open by
 * another. get_questions turns the selected rows into question objects that carry only id, title,
 * quiz id, answer, level and direction. insert_question guards insert_question_db with
 * exist_question, and send_answer inserts a tbl_answer row only when none exists for the question
 * and quiz, otherwise updating it. The result field is shared by several methods and holds the
 * last select's return value.
 */
package ir.lorrera;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class question extends dbpro {
    private int id_question;
    private int id_quiz;
    private int answer;
    /**
     * Return value of the last query_select run by get_questions or exist_question; zero is read
     * as no matching rows.
     */
    private long result;
    private String title;
    private int level;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    private int direction;

    private String option0;
    private String option1;
    private String option2;
    private String option3;
    /**
     * Shared by every instance; the field-setting constructor hands it to dbpro, so setContext
     * must have run before that constructor is used.
     */
    static Context context;




    public question(Context context) {
        super(context);
    }


    public question(int id_question ,String title, int id_quiz , int answer , int level , int direction){
        // Uses the static context field rather than a passed one, so it is null until setContext
        // is called.
        super(context);
        this.id_question= id_question;
        this.title = title;
        this.id_quiz = id_quiz;
        this.answer= answer;
        this.level = level;
        this.direction = direction;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        question.context = context;
    }

    public void setId_question(int id_question) {
        this.id_question = id_question;
    }

    public void setId_quiz(int id_quiz) {
        this.id_quiz = id_quiz;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    public void setResult(long result) {
        this.result = result;
    }

    public int getId_question() {
        return id_question;
    }

    public int getId_quiz() {
        return id_quiz;
    }

    public int getAnswer() {
        return answer;
    }

    public long getResult() {
        return result;
    }

    public String getTitle() {
        return title;
    }


    /**
     * Loads every question linked to the quiz through tbl_quiz_questions, shuffled by SQLite's
     * random() when rnd_qst is true and by ascending id otherwise; distinct drops repeats when the
     * same question is linked to the quiz more than once.
     */
    public ArrayList<question> get_questions(int id_quiz_extra, boolean rnd_qst) {
        ArrayList<question> arr = new ArrayList<question>();
        connect_to_db();
        String id = Integer.toString(id_quiz_extra);
        if (rnd_qst) {
            set_sql("select distinct tbl_questions.* from tbl_questions inner join tbl_quiz_questions on tbl_questions.id_question=tbl_quiz_questions.id_question WHERE tbl_quiz_questions.id_quiz='" + code_str(id) + "' ORDER BY random()");
        } else {
            set_sql("select distinct tbl_questions.* from tbl_questions inner join tbl_quiz_questions on tbl_questions.id_question=tbl_quiz_questions.id_question WHERE tbl_quiz_questions.id_quiz='" + code_str(id) + "' ORDER BY tbl_questions.id_question asc");
        }
        result = query_select();
        disconnect_from_db();
        // An empty result still yields a one-element list: a placeholder with id 1, title "not
        // found", quiz 1, answer 1, level 0 and direction 1, so callers can read the first item
        // without checking for emptiness.
        if (result == 0) {
            arr.add(new question(1, "not found", 1, 1, 0, 1));
        } else {
            int rows = query_list.size();
            String[] que;
            for (int i = 0; i < rows; i++) {
                que = query_list.get(i);
                // Columns are read by position, so tbl_questions must hold id_question, title,
                // answer, level and direction in that order; a non-numeric value in a number
                // column throws NumberFormatException.
                int id_question = Integer.parseInt(que[0]);
                String title = que[1];

                int answer = Integer.parseInt(que[2]);
                int level  = Integer.parseInt(que[3]);
                int direction  = Integer.parseInt(que[4]);
                // The quiz id comes from the argument, not from the row.
                arr.add(new question(id_question, title, id_quiz_extra, answer, level , direction));
            }
        }

        return arr;
    }


    public long add_questions() {
        return answer;
    }

    /**
     * Links an existing question to a quiz by adding a row to tbl_quiz_questions and returns what
     * query_insert returns; no duplicate check is made here.
     */
    public long assign_question_to_quiz(long id_quiz, long id_question) {
        connect_to_db();

        ContentValues values = new ContentValues();
        values.put("id_quiz", id_quiz);
        values.put("id_question", id_question);

        long id_insert = query_insert("tbl_quiz_questions", values);
        disconnect_from_db();
        return id_insert;
    }

    public boolean exist_question(int id_question) {
        connect_to_db();
        String id = Integer.toString(id_question);
        set_sql("select * from tbl_questions where id_question='" + code_str(id) + "'");
        result = query_select();
        disconnect_from_db();
        if (result != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 1 when no row with that id existed and the values were passed to insert_question_db,
     * 0 otherwise; the value insert_question_db returns is not checked. Calling it twice with id 7
     * gives 1 then 0.
     */
    public long insert_question(int id_question, String title, int answer, int level, int direction) {
        long inserted = 0L;
        if (!exist_question(id_question)) {
            insert_question_db(id_question, title, answer, level, direction);
            inserted = 1L;
        }

        return inserted;
    }

    public long insert_question_db(int id_question, String title, int answer, int level, int direction) {
        connect_to_db();

        ContentValues values = new ContentValues();
        values.put("id_question", id_question);
        values.put("title", title);
        values.put("answer", answer);
        values.put("level", level);
        values.put("direction", direction);
        long id_insert = query_insert("tbl_questions", values);
        disconnect_from_db();
        return id_insert;
    }

    /**
     * An answer of 0 means the choice was cleared: the stored row for this question and quiz is
     * deleted and the delete result is returned. Any other answer is saved as an upsert: a select
     * looks for an existing row, then either inserts one with all three columns or updates only
     * its answer, and that insert or update result is returned.
     */
    public int send_answer(int id_question, int id_quiz, int answer) {
        int result;
        if (answer == 0) {
            connect_to_db();

            String id_qst = Integer.toString(id_question);
            String id_quz = Integer.toString(id_quiz);
            String whereClause = "id_question='" + code_str(id_qst) + "' and id_quiz='" + code_str(id_quz) + "'";
            result = (int) query_delete("tbl_answer", whereClause);
            disconnect_from_db();
        } else {
            connect_to_db();

            String id_qst = Integer.toString(id_question);
            String id_quz = Integer.toString(id_quiz);
            set_sql("select id_question from tbl_answer where id_question='" + code_str(id_qst) + "' and id_quiz='" + code_str(id_quz) + "'");
            // The select runs on the same open connection as the insert or update that follows,
            // which is why the disconnect comes after both branches.
            result = (int) query_select();

            if (result == 0) {
                ContentValues values = new ContentValues();
                values.put("id_question", id_question);
                values.put("id_quiz", id_quiz);
                values.put("answer", answer);
                result = (int) query_insert("tbl_answer", values);

            } else {
                ContentValues values = new ContentValues();
                values.put("answer", answer);
                result = (int) query_update("tbl_answer", values, "id_question = '" + code_str(id_qst) + "' and id_quiz='" + code_str(id_quz) + "'");
            }

            disconnect_from_db();
        }

        return result;
    }

    /**
     * Sets the answer column in tbl_questions, the question's own record, not the user's row in
     * tbl_answer that send_answer writes.
     */
    public long update_answer(long id_question_insert ,long answer_id ) {
        String id_qst = code_str(Long.toString(id_question_insert));
        connect_to_db();
        ContentValues values = new ContentValues();
        values.put("answer", answer_id);
        int result = (int) query_update("tbl_questions", values, "id_question ='" + id_qst + "'");
        disconnect_from_db();
        return result;
    }

}
