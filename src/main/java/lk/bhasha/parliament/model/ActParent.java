/*
 * Adapts an Act and its list of ActChild rows to the expandable RecyclerView library's parent-item
 * interface, so the act heads a group whose children are its file entries.
 */
package lk.bhasha.parliament.model;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.io.Serializable;
import java.util.List;

/**
 * Parent Class of Act
 * 
 * 
 */
public class ActParent implements ParentListItem,Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private List<ActChild> actChildren;
	
	private Act act;

	public void setActChildren(List<ActChild> actChildren) {
		this.actChildren = actChildren;
	}

	public Act getAct() {
		return act;
	}

	public void setAct(Act act) {
		this.act = act;
	}

	@Override
	public List<?> getChildItemList() {
		return actChildren;
	}

	/**
	 * Returning false makes these groups start collapsed.
	 */
	@Override
	public boolean isInitiallyExpanded() {
		return false;
	}

}
