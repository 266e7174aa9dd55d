/*
 * Serializable holder for a single file path string, used as a child row beneath an ActParent.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;

/**
 * Clidren class of Act
 *
 */
public class ActChild implements Serializable{

	
	private static final long serialVersionUID = 1L;
	
	private String actFilePath;

	public String getActFilePath() {
		return actFilePath;
	}

	public void setActFilePath(String actFilePath) {
		this.actFilePath = actFilePath;
	}
	
	
}
