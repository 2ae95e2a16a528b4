/*
 * Holds one quiz's descriptive data as plain fields with getters and setters, and does no checking
 * or conversion. quizXMLParser creates instances with the no-argument constructor and fills them
 * one setter at a time as field tags close, so a partly read quiz can have null strings and zero
 * ints. The id, question count and negative value are ints; cost, time, icon and the
 * random_question and random_option texts stay as the raw strings read.
 */
package ir.lorrera;

public class quizItem {
	private int id_quiz;
	private String quiz_name;
	private String quiz_description;
	private String quiz_cost;
	private String quiz_time;
	private String quiz_icon;
	private int question_num;
	private String rnd_qst;
	private String rnd_op;
	private int negative;
	/**
	 * Sets every field at once; the qst_num argument is stored as question_num.
	 */
	public quizItem(int id_quiz,String quiz_name,String quiz_description,String quiz_cost,String quiz_time,String quiz_icon,int qst_num,String rnd_qst,String rnd_op,int negative)
	{
		super();
		this.id_quiz=id_quiz;
		this.quiz_name=quiz_name;
		this.quiz_description=quiz_description;
		this.quiz_cost=quiz_cost;
		this.quiz_time=quiz_time;
		this.quiz_icon=quiz_icon;
		this.question_num=qst_num;
		this.rnd_qst=rnd_qst;
		this.rnd_op=rnd_op;
		this.negative=negative;
		
	}
	public String getRnd_qst() {
		return rnd_qst;
	}
	public void setRnd_qst(String rnd_qst) {
		this.rnd_qst = rnd_qst;
	}
	public String getRnd_op() {
		return rnd_op;
	}
	public void setRnd_op(String rnd_op) {
		this.rnd_op = rnd_op;
	}
	public void setNegative(int negative) {
		this.negative = negative;
	}
	/**
	 * Leaves strings null and ints zero until setters run; this is the form quizXMLParser creates
	 * before filling it.
	 */
	public quizItem(){};
	
	public void setId_quiz(int id_quiz) {
		this.id_quiz = id_quiz;
	}

	public void setQuiz_name(String quiz_name) {
		this.quiz_name = quiz_name;
	}

	public void setQuiz_description(String quiz_description) {
		this.quiz_description = quiz_description;
	}

	public void setQuiz_cost(String quiz_cost) {
		this.quiz_cost = quiz_cost;
	}

	public void setQuiz_time(String quiz_time) {
		this.quiz_time = quiz_time;
	}

	public void setQuiz_icon(String quiz_icon) {
		this.quiz_icon = quiz_icon;
	}

	public int getId_quiz() {
		return id_quiz;
	}

	public String getQuiz_name() {
		return quiz_name;
	}

	public String getQuiz_description() {
		return quiz_description;
	}

	public String getQuiz_cost() {
		return quiz_cost;
	}

	public String getQuiz_time() {
		return quiz_time;
	}

	public String getQuiz_icon() {
		return quiz_icon;
	}
	public int getQuestion_num() {
		return question_num;
	}
	public int getNegative() {
		return negative;
	}
	public void setQuestion_num(int question_num) {
		this.question_num = question_num;
	}
}
