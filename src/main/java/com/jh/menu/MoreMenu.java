/*
 * Holds a package-visible list of MenuGroup objects and nothing else.
 */
package com.jh.menu;

import java.util.List;

public class MoreMenu {
	List<MenuGroup> groups;

}
