/*
 * Serializable holder for one question together with its answer details: question number, title
 * and text, who asked it, the ministry, and the dates the question and the answer were received.
 * Each field has a plain getter and setter with no checks, so unset fields stay null or zero.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Class to hold answers of question
 *
 */
public class Answer implements Serializable{

	
	private static final long serialVersionUID = 1L;
	
	private int q_no;
	
	private String question_title;
	
	private String question;
	
	/**
	 * The two dates are stored separately; nothing here requires the answer date to follow the
	 * question date.
	 */
	private Date question_received_date;
	
	private Date answer_received_date;
	
	private String asked_by;
	
	private String ministry;

	public String getAsked_by() {
		return asked_by;
	}

	public void setAsked_by(String asked_by) {
		this.asked_by = asked_by;
	}

	public int getQ_no() {
		return q_no;
	}

	public void setQ_no(int q_no) {
		this.q_no = q_no;
	}

	public String getQuestion_title() {
		return question_title;
	}

	public void setQuestion_title(String question_title) {
		this.question_title = question_title;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public Date getQuestion_received_date() {
		return question_received_date;
	}

	public void setQuestion_received_date(Date question_received_date) {
		this.question_received_date = question_received_date;
	}

	public Date getAnswer_received_date() {
		return answer_received_date;
	}

	public void setAnswer_received_date(Date answer_received_date) {
		this.answer_received_date = answer_received_date;
	}

	public String getMinistry() {
		return ministry;
	}

	public void setMinistry(String ministry) {
		this.ministry = ministry;
	}

	
	
}
