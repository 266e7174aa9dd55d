/*
 * Serializable holder for one bill: who moved it, its own title, the title and number of the act
 * it relates to, four reading and endorsement dates, two path strings, a type and a stage. Every
 * field has a plain getter and setter with no validation, so values stay null until set.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;
import java.util.Date;

public class Bill implements Serializable{
	

	/**
	 * Fixed serialization version id; altering it breaks reading back previously serialized Bill
	 * objects.
	 */
	private static final long serialVersionUID = 1L;
	
	private String moved_by;
	
	private String bill_title;
	
	/**
	 * act_title and act_no are kept as plain strings beside the bill's own title; no link to an
	 * Act object is made here.
	 */
	private String act_title; 
	
	
	private String act_no;
	
	private Date firstreading_date;
	
	private Date secondreading_date;
	
	private Date thirdreading_date;
	
	private Date endorsed_date;
	
	/**
	 * path and bill_path are two separate string fields; setting one does not change the other.
	 */
	private String path;
	
	private String type;
	
	private String stage;
	
	private String bill_path;

	public String getMoved_by() {
		return moved_by;
	}

	public void setMoved_by(String moved_by) {
		this.moved_by = moved_by;
	}

	public String getBill_title() {
		return bill_title;
	}

	public void setBill_title(String bill_title) {
		this.bill_title = bill_title;
	}

	public String getAct_title() {
		return act_title;
	}

	public void setAct_title(String act_title) {
		this.act_title = act_title;
	}

	public String getAct_no() {
		return act_no;
	}

	public void setAct_no(String act_no) {
		this.act_no = act_no;
	}

	public Date getFirstreading_date() {
		return firstreading_date;
	}

	public void setFirstreading_date(Date firstreading_date) {
		this.firstreading_date = firstreading_date;
	}

	public Date getSecondreading_date() {
		return secondreading_date;
	}

	public void setSecondreading_date(Date secondreading_date) {
		this.secondreading_date = secondreading_date;
	}

	public Date getThirdreading_date() {
		return thirdreading_date;
	}

	public void setThirdreading_date(Date thirdreading_date) {
		this.thirdreading_date = thirdreading_date;
	}

	public Date getEndorsed_date() {
		return endorsed_date;
	}

	public void setEndorsed_date(Date endorsed_date) {
		this.endorsed_date = endorsed_date;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getBill_path() {
		return bill_path;
	}

	public void setBill_path(String bill_path) {
		this.bill_path = bill_path;
	} 
	
		

}
