package com.jh.common.bean;

public class FeedBackDTOSend {
	private AppFeedbackDTO feedbackDto;

	public AppFeedbackDTO getFeedback() {
		return feedbackDto;
	}

	public void setFeedback(AppFeedbackDTO feedback) {
		this.feedbackDto = feedback;
	}

}
