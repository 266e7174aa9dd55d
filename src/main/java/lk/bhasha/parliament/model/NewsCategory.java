/*
 * Serializable pair of a numeric news category id and its name, with a plain getter and setter for
 * each and no checks on either value.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;

public class NewsCategory implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int news_category_id;
	
	private String category_name;

	public int getNews_category_id() {
		return news_category_id;
	}

	public void setNews_category_id(int news_category_id) {
		this.news_category_id = news_category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	
}
