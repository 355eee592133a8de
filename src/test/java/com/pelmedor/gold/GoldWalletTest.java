package com.pelmedor.gold;

import static com.jh.test.Ui.finished;
import static com.jh.test.Ui.loginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.stub.Gold;
import com.jh.test.AppTest;
import com.jh.test.Wait;
import com.jh.util.GUID;
import com.pelmedor.gold.adapter.GoldEarnMethodsAdapter;
import com.pelmedor.gold.cash.AccountDTO;
import com.pelmedor.gold.cash.AccountsListInfoDTO;
import com.pelmedor.gold.cash.AddAccountDTO;
import com.pelmedor.gold.cash.ApplyWithdrawDTO;
import com.pelmedor.gold.cash.CashTaskManager;
import com.pelmedor.gold.controller.IGetEarnItemsCallBack;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.controller.TradesManager;
import com.pelmedor.gold.dto.GoldTuple;
import com.pelmedor.gold.dto.RotateTransDto;
import com.pelmedor.gold.dto.TradeDetailDTO;
import com.pelmedor.gold.dto.TradeMonthDetailDTO;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.task.GetEarnItemsTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class GoldWalletTest extends AppTest {

	private static final Context APP = RuntimeEnvironment.getApplication();

	/** What a task of the app hands its callback, once it has run on the app's executor. */
	private static <T> T run(BaseTask task, final List<T> answer) throws Exception {
		ConcurrenceExcutor.getInstance().addTask(task);
		return Wait.until(new Callable<T>() {
			public T call() {
				return answer.isEmpty() ? null : answer.get(0);
			}
		});
	}

	/** A request of GoldService, made off the UI thread as the app's tasks make it. */
	private static <T> T request(Callable<T> call) throws Exception {
		FutureTask<T> request = new FutureTask<T>(call);
		new Thread(request).start();
		return request.get();
	}

	private static long balance() throws Exception {
		return request(new Callable<Long>() {
			public Long call() {
				return new GoldService().getGoldSummary(ContextDTO.getUserId()).getData().getBalance();
			}
		});
	}

	/** The transfer GoldTransferView fills in and TransTask submits. */
	private static int transfer(String payee, int gold, String password) throws Exception {
		final RotateTransDto dto = new RotateTransDto();
		dto.setId(GUID.getGUID());
		dto.setPayee(payee);
		dto.setGold(gold);
		dto.setUserId(ContextDTO.getUserId());
		dto.setPayeeType(2);
		dto.setPassword(Md5Util.toMD5(password));
		return request(new Callable<Integer>() {
			public Integer call() throws Exception {
				return new GoldService().SubmitRotateTransApply(dto).getCode();
			}
		});
	}

	@Test
	public void buyGoldLoadsThePayPageWithTheSessionAndReportsAPaymentWalkBack() throws Exception {
		loginScreen("13800000001", "123456");
		RechargeActivityNew recharge = Robolectric.buildActivity(RechargeActivityNew.class).setup().get();
		WebView page = (WebView) recharge.findViewById(R.id.webView);
		assertEquals("http://127.0.0.1:8380/alipay/chargingoptions?userId=" + ContextDTO.getUserId(),
				shadowOf(page).getLastLoadedUrl());
		assertEquals(ContextDTO.getEncodedString(), shadowOf(page).getLastAdditionalHttpHeaders().get("ApplicationContext"));

		// the page sends the user on to the payer's pages, with the session
		shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
		String alipay = "https://mapi.alipay.com/gateway.do?out_trade_no=1";
		shadowOf(page).getWebViewClient().onPageStarted(page, alipay, null);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, alipay);
		shadowOf(page).pushEntryToHistory(alipay);
		assertEquals(alipay, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, recharge.findViewById(R.id.title).getVisibility());

		// back walks the pages back, then leaves telling the caller to refresh the gold
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(recharge.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(recharge.isFinishing());
		recharge.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		finished(recharge);
		assertEquals(1, shadowOf(recharge).getResultCode());
	}

	@Test
	public void theGamesNotYetPlayedMarkTheirItemUntilOneIsOpened() throws Exception {
		loginScreen("13800000001", "123456");
		NewEarnGoldMethodMessageManager manager = NewEarnGoldMethodMessageManager.getManager(APP);
		final List<List<String>> codes = new ArrayList<List<String>>();
		manager.execGetNoUserEarnTask(ILoginService.getIntance().isUserLogin(),
				manager.new GetNoUserEarnTask(new NewEarnGoldMethodMessageManager.IGetNoUserEarnCallBack() {
					public void doTaskWithData(List<String> list) {
						codes.add(list);
					}
				}));
		assertEquals(Arrays.asList("LotteryInfo", "Answer"), Wait.until(new Callable<List<String>>() {
			public List<String> call() {
				return codes.isEmpty() ? null : codes.get(0);
			}
		}));

		// the earn grid: the server's games, a red dot on those not played
		final List<GoldTuple> games = new ArrayList<GoldTuple>();
		GetEarnItemsTask task = new GetEarnItemsTask(APP);
		task.setCallBack(new IGetEarnItemsCallBack() {
			public void initItemsData(GoldTuple goldTuple) {
				games.add(goldTuple);
			}

			public void getItemsFail() {
			}
		});
		GoldEarnMethodsAdapter grid = new GoldEarnMethodsAdapter(run(task, games).getData(), APP);
		assertEquals(View.VISIBLE, grid.getView(0, null, null).findViewById(R.id.earn_method_item_new_iv).getVisibility());
		assertEquals(View.GONE, grid.getView(1, null, null).findViewById(R.id.earn_method_item_new_iv).getVisibility());

		// opening a game (the web container) removes its dot
		manager.removeSpotByEarnCode("LotteryInfo");
		assertEquals(View.GONE, grid.getView(0, null, null).findViewById(R.id.earn_method_item_new_iv).getVisibility());
		assertTrue(manager.showNewEarnSpotOnItem("Answer"));
	}

	@Test
	public void aTransferIsRefusedOnAWrongPasswordAndNotDoneUntilTheBillingLetsItThrough() throws Exception {
		server.state.register("13700000031", null, null, "123456", "钱七");
		loginScreen("lisi@example.com", "abcdef");
		String lisi = ContextDTO.getUserId();
		Gold.nextDone(server.state, lisi);
		assertEquals(1, transfer("13700000031", 2000, "000000"));
		assertEquals(2, transfer("13700000031", 100000, "135790"));
		assertEquals(3, transfer("13700000099", 2000, "135790"));
		assertEquals(9000, balance());
		assertEquals(0, transfer("13700000031", 2000, "135790"));
		assertEquals(9000 - 2000 - 20, balance());
		assertEquals(4, transfer("13700000031", 2000, "135790"));
		assertEquals(9000 - 2000 - 20, balance());

		loginScreen("13700000031", "123456");
		assertEquals(2000, balance());
	}

	@Test
	public void aWithdrawalToABoundCardShowsInTheStatement() throws Exception {
		loginScreen("13800000001", "123456");
		CashTaskManager cash = CashTaskManager.getInstance(APP);
		final List<Object[]> bound = new ArrayList<Object[]>();
		AddAccountDTO card = new AddAccountDTO();
		card.setAcntName("张三");
		card.setBank("招商银行");
		card.setAcntNumber("62258801123456");
		card.setType(0);
		assertEquals(-1, run(cash.new BundBankAccountTask(card, new CashTaskManager.IBundAccountCallBack() {
			public void doTaskAddAccount(int code, AccountDTO data) {
				bound.add(new Object[] { code, data });
			}
		}), bound)[0]);
		bound.clear();
		card.setAcntNumber("6225880112345678");
		AccountDTO account = (AccountDTO) run(cash.new BundBankAccountTask(card, new CashTaskManager.IBundAccountCallBack() {
			public void doTaskAddAccount(int code, AccountDTO data) {
				bound.add(new Object[] { code, data });
			}
		}), bound)[1];
		assertEquals("招商银行尾号5678", account.getM_Item2());
		assertEquals(account.getM_Item1(), accounts(cash).get(0).getM_Item1());

		// before: three months of trades
		List<TradeMonthDetailDTO> months = months();
		assertEquals(3, months.size());
		long in = 0, out = 0;
		for (TradeMonthDetailDTO month : months) {
			in += month.getM_Item2();
			out += month.getM_Item3();
		}
		assertEquals(3700, in);
		assertEquals(1000, out);

		// the first password given sets it; the bank answers "not done" until a test lets it through
		ApplyWithdrawDTO apply = new ApplyWithdrawDTO();
		apply.setAcntId(account.getM_Item1());
		apply.setGold(100000);
		apply.setDrawer("张三");
		apply.setPhone("13800000001");
		apply.setType(0);
		apply.setPassword(Md5Util.toMD5("abc123"));
		assertEquals(4, withdraw(cash, apply));
		apply.setPassword(Md5Util.toMD5("abc124"));
		assertEquals(1, withdraw(cash, apply));
		apply.setPassword(Md5Util.toMD5("abc123"));
		Gold.nextDone(server.state, ContextDTO.getUserId());
		assertEquals(0, withdraw(cash, apply));
		assertEquals(260000 - 100000 - 20000, balance());

		// the statement's month: the withdrawal and its tax
		TradeMonthDetailDTO month = months().get(0);
		assertEquals(months.get(0).getM_Item3() + 120000, month.getM_Item3());
		Date from = new Date(com.pelmedor.gold.db.GoldTradeDBHelper.stringDateToLong(month.getM_Item1()));
		final List<List<TradeDetailDTO>> details = new ArrayList<List<TradeDetailDTO>>();
		TradesManager trades = TradesManager.getInstance(APP);
		List<TradeDetailDTO> latest = run(trades.new GetTradeDetailTask(from, new Date(), 0, 2,
				new TradesManager.IGetTradeDetailCallBack() {
					public void notifyTradeDetail(List<TradeDetailDTO> tradeDetails) {
						details.add(tradeDetails);
					}
				}), details);
		assertEquals(-20000, latest.get(0).getGold());
		assertEquals(-100000, latest.get(1).getGold());
		assertEquals("招商银行", latest.get(1).getOtherSide());

		final List<Integer> deleted = new ArrayList<Integer>();
		assertEquals(0, (int) run(cash.new DeleteAccountTask(account.getM_Item1(), new CashTaskManager.IDeleteAccountCallBack() {
			public void dotaskAfterAccount(int code) {
				deleted.add(code);
			}
		}), deleted));
		assertTrue(accounts(cash).isEmpty());
	}

	private static List<AccountDTO> accounts(CashTaskManager cash) throws Exception {
		final List<AccountsListInfoDTO> list = new ArrayList<AccountsListInfoDTO>();
		return run(cash.new GetBundBankAccountsTask(new CashTaskManager.IGetBundBankAccountsCallBack() {
			public void doTaskWithAccountsList(AccountsListInfoDTO accountInfo) {
				list.add(accountInfo);
			}
		}), list).getData();
	}

	private static int withdraw(CashTaskManager cash, ApplyWithdrawDTO apply) throws Exception {
		final List<Integer> codes = new ArrayList<Integer>();
		return run(cash.new ApplyWithDrawTask(apply, new CashTaskManager.ISubmitApplyCallBack() {
			public void doTaskAfterSubmit(int code) {
				codes.add(code);
			}
		}), codes);
	}

	/** The statement's first load: this month and the two before it, newest first. */
	private static List<TradeMonthDetailDTO> months() throws Exception {
		final List<List<TradeMonthDetailDTO>> months = new ArrayList<List<TradeMonthDetailDTO>>();
		TradesManager trades = TradesManager.getInstance(APP);
		return run(trades.new GetMonthTradesTask(new Date(), 3, new TradesManager.IGetMonthTradesCallBack() {
			public void notifyTradeMonthList(List<TradeMonthDetailDTO> tradeMonths) {
				months.add(tradeMonths);
			}
		}), months);
	}
}
