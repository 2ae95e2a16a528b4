/*
 * Holds one quiz's display strings: name, description, cost, time and icon name. They are set once
 * in the constructor and read only through getters. Cost and time are kept as text, so no number
 * handling happens here.
 */
package ir.lorrera;

public class myitem {

	private String quiz_name;
	private String quiz_description;
	private String quiz_cost;
	private String quiz_time;
	private String quiz_icon_name;
	
	// constructor
	public myitem(String quiz_name, String quiz_description, String quiz_cost,String quiz_time, String quiz_icon_name){
		
		this.quiz_name=quiz_name;
		this.quiz_description=quiz_description;
		this.quiz_cost=quiz_cost;
		this.quiz_time=quiz_time;
		this.quiz_icon_name=quiz_icon_name;
	}

	//getters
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

	
	public String getQuiz_icon_name() {
		return quiz_icon_name;
	}
	
}
