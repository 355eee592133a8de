package com.jh.news.news.model;

/**
 * 语音评论
 */
public class NewsVoiceComment extends ReturnCommentDTO {
}
