package com.jh.news.news.model;

/**
 * 作者发布的一条新闻
 */
public class ReturnedWriterNewsDTO {
}
