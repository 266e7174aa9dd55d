/*
 * Plain holder of an integer id and a session number kept as a string, with getters and setters.
 */
package lk.bhasha.parliament.model;

public class Session {

	private int id;
	
	private String session_no;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSession_no() {
		return session_no;
	}

	public void setSession_no(String session_no) {
		this.session_no = session_no;
	}
	
	
}
