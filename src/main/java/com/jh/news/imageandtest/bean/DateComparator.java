/*
 * Orders ReturnCommentDTO items ascending by getCommentTime, using that value's own compareTo; a
 * null first time throws.
 */
package com.jh.news.imageandtest.bean;

import com.jh.news.news.model.ReturnCommentDTO;

import java.util.Comparator;

public class DateComparator implements Comparator<ReturnCommentDTO> {

	@Override
	public int compare(ReturnCommentDTO object1, ReturnCommentDTO object2) {
		return object1.getCommentTime().compareTo(object2.getCommentTime());
	}

}
