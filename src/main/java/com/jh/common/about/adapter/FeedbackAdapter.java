/*
 * Feeds a list view with feedback messages, one row per FeedShowDTO in the list given to the
 * constructor. Each row layout holds two bubbles, and getView shows one and hides the other
 * according to the item's parent id, so one recycled row can serve either kind. The context is
 * kept so the display width can be read each time a row is bound.
 */
package com.jh.common.about.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.common.bean.FeedShowDTO;
import com.jh.common.test.R;
import com.jh.common.utils.DateUtils;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FeedShowDTO> list;
	private Context context;

	public FeedbackAdapter(Context context, List<FeedShowDTO> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getView is not
		// reached for it.
		return (list == null || list.isEmpty()) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the list is null or empty; a position outside a
		// non-empty list still throws from List.get.
		return (list == null || list.isEmpty()) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Reuses the recycled row when one is given; both branches below set the visibility of
		// both bubbles, so a row that last showed the other kind is reset.
		if (convertView == null) {
			view = inflater.inflate(R.layout.feedbacklayoutitem, null);
		} else {
			view = convertView;
		}

		FeedShowDTO feedShowDTO = list.get(position);
		TextView content = (TextView) view.findViewById(R.id.feedbackcontenttv);
		TextView time = (TextView) view.findViewById(R.id.feedbacktime);
		TextView receiveContent = (TextView) view.findViewById(R.id.feedbackcontenttvreceive);
		TextView recieveTime = (TextView) view.findViewById(R.id.feedbacktimereceive);
		RelativeLayout question = (RelativeLayout) view.findViewById(R.id.feedbackquestion);
		RelativeLayout answer = (RelativeLayout) view.findViewById(R.id.feedbackanswer);

		// A non-null, non-empty parent id selects the question bubble; a null or empty one selects
		// the answer bubble.
		if (feedShowDTO.getParentId() != null && !feedShowDTO.getParentId().equalsIgnoreCase("")) {
			question.setVisibility(View.VISIBLE);
			answer.setVisibility(View.GONE);
			// Text is capped at two thirds of the display width, e.g. a 1080-pixel-wide display
			// gives 1080 * 2 / 3 = 720 pixels, with integer division rounding down.
			int maxWidth = (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getWidth() * 2) / 3;
			content.setMaxWidth(maxWidth);
			time.setMaxWidth(maxWidth);
			content.setText(feedShowDTO.getContent());
			time.setText(DateUtils.dealDate2String(feedShowDTO.getTime(), null));
			question.setBackgroundResource(R.drawable.feedbackquestionbac);
		} else {
			int maxWidth = (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getWidth() * 2) / 3;
			receiveContent.setMaxWidth(maxWidth);
			recieveTime.setMaxWidth(maxWidth);
			question.setVisibility(View.GONE);
			answer.setVisibility(View.VISIBLE);
			receiveContent.setText(feedShowDTO.getContent());
			recieveTime.setText(DateUtils.dealDate2String(feedShowDTO.getTime(), null));
			answer.setBackgroundResource(R.drawable.feedbackanswerbac);
		}

		return view;
	}
}
