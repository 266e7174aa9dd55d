/*
 * Holds one act's record as plain serializable fields, with a getter and setter for each and no
 * checks or conversions, so any field is null or zero until set. It carries the act number and
 * titles, a stage string, four dates for the readings and the endorsement, two path strings and a
 * category string. ActParent wraps one of these to head a list group.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;
import java.util.Date;

public class Act implements Serializable{
	
	
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized Act objects
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private int act_id;
	
	private String act_no_title;
	
	private String act_no;
	
	private String act_name;
	
	private String stage;
	
	/**
	 * The three reading dates and the endorsed date are independent fields; nothing here orders
	 * them or ties them to stage.
	 */
	private Date first_read_date;
	
	private Date second_read_date;
	
	private Date third_read_date;
	
	private Date endorsed_date;
	
	private String act_path_temp;
	
	private String bill_path;
	
	private String cat;

	public void setCat(String cat) {
		this.cat = cat;
	}

	public String getCat() {
		return cat;
	}

	public int getAct_id() {
		return act_id;
	}

	public void setAct_id(int act_id) {
		this.act_id = act_id;
	}

	public String getAct_no_title() {
		return act_no_title;
	}

	public void setAct_no_title(String act_no_title) {
		this.act_no_title = act_no_title;
	}

	public String getAct_no() {
		return act_no;
	}

	public void setAct_no(String act_no) {
		this.act_no = act_no;
	}

	public String getAct_name() {
		return act_name;
	}

	public void setAct_name(String act_name) {
		this.act_name = act_name;
	}

	public Date getFirst_read_date() {
		return first_read_date;
	}

	public void setFirst_read_date(Date first_read_date) {
		this.first_read_date = first_read_date;
	}

	public Date getSecond_read_date() {
		return second_read_date;
	}

	public void setSecond_read_date(Date second_read_date) {
		this.second_read_date = second_read_date;
	}

	public Date getThird_read_date() {
		return third_read_date;
	}

	public void setThird_read_date(Date third_read_date) {
		this.third_read_date = third_read_date;
	}

	public Date getEndorsed_date() {
		return endorsed_date;
	}

	public void setEndorsed_date(Date endorsed_date) {
		this.endorsed_date = endorsed_date;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getAct_path_temp() {
		return act_path_temp;
	}

	public void setAct_path_temp(String act_path_temp) {
		this.act_path_temp = act_path_temp;
	}

	public String getBill_path() {
		return bill_path;
	}

	public void setBill_path(String bill_path) {
		this.bill_path = bill_path;
	}
	

}
