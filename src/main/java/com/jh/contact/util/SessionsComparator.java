/*
 * Orders NewlyContactsDto items newest first by comparing the second item's date against the
 * first's.
 */
package com.jh.contact.util;

import com.jh.contact.domain.NewlyContactsDto;

import java.util.Comparator;

public class SessionsComparator implements Comparator<NewlyContactsDto> {
	@Override
	public int compare(NewlyContactsDto sessions1, NewlyContactsDto sessions2) {
		return sessions2.getDate().compareTo(sessions1.getDate());
	}
}
