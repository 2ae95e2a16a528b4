/*
 * Holds the two lists gathered for a quiz install, the quiz info items and the question items,
 * supplied through the constructor or the setters. The empty constructor leaves both lists null
 * until they are set.
 */
package ir.lorrera;

import java.util.List;

public class installQuizItem {

	
	private List<quizItem> list_quiz_info;
	private List<questionItem> list_questions;
	
	// constructor
	public installQuizItem(List<quizItem> list_quiz_info,List<questionItem> list_questions){
		this.list_quiz_info=list_quiz_info;
		this.list_questions=list_questions;
	}
	
	public installQuizItem(){}

	//getters and setters
	public List<quizItem> getList_quiz_info() {
		return list_quiz_info;
	}

	public List<questionItem> getList_questions() {
		return list_questions;
	}
	
	public void setList_quiz_info(List<quizItem> list_quiz_info) {
		this.list_quiz_info = list_quiz_info;
	}

	public void setList_questions(List<questionItem> list_questions) {
		this.list_questions = list_questions;
	}
		
}
