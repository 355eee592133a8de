/*
 * Plain mutable pair holding a float width and height.
 */
package com.jh.contact.util;

class Space {
	public float width;
	public float height;
}
