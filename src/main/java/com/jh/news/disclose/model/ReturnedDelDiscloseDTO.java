/*
 * Declares an empty type with no fields or methods.
 */
package com.jh.news.disclose.model;

public class ReturnedDelDiscloseDTO{
}
