/*
 * Holds private id, type and info strings, with no accessors.
 */
package com.jh.news.com.model;

public class PullMessageDTO {

		private String id;
		private String type;
		private String info;

}
