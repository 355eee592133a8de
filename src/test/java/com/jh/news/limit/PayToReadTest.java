package com.jh.news.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.callback.IGoldPayCallback;
import com.jh.news.limit.callback.IQueryNewsRecommendLimitStatusCallback;
import com.jh.news.limit.callback.IQueryReadNewsCallback;
import com.jh.news.limit.dto.GoldLimitGroupItem;
import com.jh.news.limit.dto.GoldPayData;
import com.jh.news.limit.dto.GoldPayRsp;
import com.jh.news.limit.dto.GoldPayStatus;
import com.jh.news.limit.dto.QueryNewsLimitGroup;
import com.jh.news.limit.dto.QueryNewsLimitStatusDTO;
import com.jh.news.limit.dto.QueryReadNewsDTO;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.limit.task.GetUserPayStatusByNewsIdTask;
import com.jh.news.limit.task.GoldPayTask;
import com.jh.news.limit.task.QueryAppCreatorTask;
import com.jh.news.limit.task.QueryNewsRecommendLimitStatusTask;
import com.jh.news.limit.dto.AppCreatorDTO;
import com.jh.test.AppTest;
import com.jh.test.Ui;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The pay-to-read steps LimitReadManager takes, each through the app's own task: the news' price per
 * group, the reader's groups, the payee, the payment and the paid state.
 */
public class PayToReadTest extends AppTest {

	/** Gold news, 5 gold for members of the member group. */
	private static final String GOLD_NEWS = "3b7e6d10-0000-4000-a000-000000000052";
	private static final String MEMBERS = "9d1c0000-0000-4000-c000-000000000001";

	private final ConcurrenceExcutor excutor = new ConcurrenceExcutor(1);

	@Test
	public void goldNewsIsPricedForTheReadersGroup() throws Exception {
		Ui.logIn("13800000001", "123456");
		final Object[] limit = new Object[1];
		QueryNewsRecommendLimitStatusTask limitTask = new QueryNewsRecommendLimitStatusTask(GOLD_NEWS);
		limitTask.setCallback(new IQueryNewsRecommendLimitStatusCallback() {
			public void getNewsLimitGroupData(QueryNewsLimitStatusDTO dto) {
				limit[0] = dto == null ? "none" : dto;
			}
		});
		excutor.addTask(limitTask);
		QueryNewsLimitGroup group = ((QueryNewsLimitStatusDTO) answer(limit)).getData();
		List<GoldLimitGroupItem> prices = group.getGoldGroupFromJson();
		assertEquals(1, prices.size());
		assertEquals(MEMBERS, prices.get(0).getGroupId());
		assertEquals(5, prices.get(0).getGold());
		assertTrue(group.getAuthorityGroupFromJson().isEmpty());

		assertEquals(Arrays.asList(MEMBERS), groups());
		Ui.logIn("lisi@example.com", "abcdef");
		assertFalse(groups().contains(MEMBERS));
	}

	@Test
	public void goldNewsStaysUnpaidUntilThePaymentIsTaken() throws Exception {
		String reader = Ui.logIn("13800000001", "123456");
		assertFalse(paid());
		GoldPayData payment = payment(reader);

		assertEquals(GoldPayStatus.PayorBalanceInsufficient, pay(payment));
		assertFalse(paid());

		server.state.news.nextPaymentSucceeds(reader);
		assertEquals(GoldPayStatus.Ok, pay(payment));
		assertTrue(paid());
		assertEquals(GoldPayStatus.NewsRead, pay(payment));

		// another reader has paid nothing
		String other = Ui.logIn("lisi@example.com", "abcdef");
		assertFalse(paid());
		assertEquals(GoldPayStatus.PayorBalanceInsufficient, pay(payment(other)));
	}

	/** What LimitReadManager sends: the payee is the app's creator. */
	private GoldPayData payment(String reader) throws Exception {
		final Object[] creator = new Object[1];
		excutor.addTask(new QueryAppCreatorTask(new QueryAppCreatorTask.IGetAppCreatorCallback() {
			public void saveAppCreatorInfo(AppCreatorDTO dto) {
				creator[0] = dto == null ? "none" : dto;
			}
		}, RuntimeEnvironment.getApplication()));
		GoldPayData data = new GoldPayData();
		data.setAppId(AppSystem.getInstance().getAppId());
		data.setNewsId(GOLD_NEWS);
		data.setPayorId(reader);
		data.setPayees(((AppCreatorDTO) answer(creator)).getOwnerId());
		data.setGoldPwd("e10adc3949ba59abbe56e057f20f883e");
		data.setGroupIds(Arrays.asList(MEMBERS));
		return data;
	}

	private int pay(GoldPayData data) throws Exception {
		final Object[] result = new Object[1];
		GoldPayTask task = new GoldPayTask(data);
		task.setCallback(new IGoldPayCallback() {
			public void notifyGoldPay(GoldPayRsp rsp) {
				result[0] = rsp == null ? "none" : rsp;
			}
		});
		excutor.addTask(task);
		return ((GoldPayRsp) answer(result)).getCode();
	}

	private boolean paid() throws Exception {
		final Object[] result = new Object[1];
		GetUserPayStatusByNewsIdTask task = new GetUserPayStatusByNewsIdTask(GOLD_NEWS);
		task.setCallback(new IQueryReadNewsCallback() {
			public void notifyNewsPayStatus(QueryReadNewsDTO dto) {
				result[0] = dto == null ? "none" : dto;
			}
		});
		excutor.addTask(task);
		return ((QueryReadNewsDTO) answer(result)).isData();
	}

	private List<String> groups() throws Exception {
		final Object[] result = new Object[1];
		GetUserGroupDataTask task = new GetUserGroupDataTask();
		task.setCallback(new IGetUserGroupDataCallback() {
			public void arrangeUserGroupData(List<ReturnAppGroupDTO> groups) {
				result[0] = groups == null ? "none" : groups;
			}
		});
		excutor.addTask(task);
		List<String> ids = new ArrayList<String>();
		for (Object group : (List<?>) answer(result)) {
			ids.add(((ReturnAppGroupDTO) group).getId());
		}
		return ids;
	}

	private static Object answer(final Object[] slot) throws Exception {
		return Wait.until(new Callable<Object>() {
			public Object call() {
				return slot[0];
			}
		});
	}
}
