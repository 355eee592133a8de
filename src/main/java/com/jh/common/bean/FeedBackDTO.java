package com.jh.common.bean;

public class FeedBackDTO {
	private FeedbackInfoDTO feedbackDto;

	public FeedbackInfoDTO getFeedbackInfoDTO() {
		return feedbackDto;
	}

	public void setFeedbackInfoDTO(FeedbackInfoDTO mFeedbackDto) {
		this.feedbackDto = mFeedbackDto;
	}

}
