/*
 * A serializable ArrayList of ContactDTO with no added members.
 */
package com.jh.contact.domain;

import java.util.ArrayList;

public class ContactsListDTO extends ArrayList<ContactDTO> {
	private static final long serialVersionUID = -8977787177665823377L;
}
