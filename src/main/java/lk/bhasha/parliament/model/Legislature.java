/*
 * Serializable pair of an integer id and a legislature name string, with plain getters and setters
 * and no validation.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;

public class Legislature implements Serializable {

	
	private static final long serialVersionUID = 1L;

	private int id;
	
	private String legis_name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLegis_name() {
		return legis_name;
	}

	public void setLegis_name(String legis_name) {
		this.legis_name = legis_name;
	}
	
	
}
