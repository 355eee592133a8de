package com.jh.common.about.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.FeedShowDTO;
import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.MessageClient;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.test.R;
import com.jh.stub.Feedback;
import com.jh.test.AppTest;
import com.jh.test.Host;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class FeedBackActivityNewTest extends AppTest {

	private static Callable<String> lastRow(final ListView list, final int rows) {
		return new Callable<String>() {
			public String call() {
				ListAdapter adapter = list.getAdapter();
				return adapter.getCount() == rows ? ((FeedShowDTO) adapter.getItem(rows - 1)).getContent() : null;
			}
		};
	}

	@Test
	public void feedbackIsSentAndThePushedReplyShows() throws Exception {
		// the news application listens for pushed messages
		MessageClient.getInstance().regeditHandler(RuntimeEnvironment.getApplication(), new DefaultMessageHandler() {
			public void handleMessage(MessagePacket packet) {
			}
		});
		FeedBackActivityNew activity = Robolectric.buildActivity(FeedBackActivityNew.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.feedbacklistview);

		((EditText) activity.findViewById(R.id.feedbackEdittext)).setText("字体太小了");
		activity.findViewById(R.id.feedbacksendbut).performClick();
		assertEquals("字体太小了", Wait.until(lastRow(list, 1)));

		Feedback.reply(server, Feedback.lastFeedbackId(server, ContextDTO.getUserId()), "下个版本可以调大字体");
		assertEquals("下个版本可以调大字体", Wait.until(new Callable<String>() {
			public String call() throws Exception {
				Host.fireAlarms();
				return lastRow(list, 2).call();
			}
		}));
	}
}
