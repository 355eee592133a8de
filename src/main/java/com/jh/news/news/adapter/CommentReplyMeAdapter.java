/*
 * Variant of the comment-and-reply list that passes an empty string, null and 0 to its parent and
 * takes each group's news id from that group's comment.
 */
package com.jh.news.news.adapter;

import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.news.model.ReturnCommentDTO;

import java.util.List;

public class CommentReplyMeAdapter extends CommentAndReplyListAdapter {

	public CommentReplyMeAdapter(NewsBaseActivity context,
			List<ReturnCommentDTO> list, List<CharSequence> listExpressionParse) {
		super(context, list, "", null, 0);

	}

	@Override
	public String getNewsId(int groupPosition) {
		return listInner.get(groupPosition).getNewsId();
	}

}
