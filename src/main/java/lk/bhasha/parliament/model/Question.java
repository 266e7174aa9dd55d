/*
 * Serializable holder for one question entry: its number, the order book date, who asked it and a
 * type string. Fields have plain getters and setters with no validation, so unset ones stay null
 * or zero.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;
import java.util.Date;

public class Question implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int q_no;
	
	private Date orderbook_date;
	
	private String asked_by;
	
	private String type;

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

	public Date getOrderbook_date() {
		return orderbook_date;
	}

	public void setOrderbook_date(Date orderbook_date) {
		this.orderbook_date = orderbook_date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
