/*
 * Shows a member's coin trade history as an expandable list, with one group per month and that
 * month's trades as children, backed by network calls through TradesManager and a local
 * GoldTradeDBHelper cache. getNetDataNew starts the flow: it loads from the network when the cache
 * time has lapsed and from the database otherwise. Each network callback lands in rePullData or
 * getNetTradeDetail, which update the shared acountDtos list and the cache and then call
 * notifyList to redraw. Pulling down at the header refreshes or adds a newer month, pulling up at
 * the footer adds an older month, and tapping a month fetches its trades in pages of 20. The
 * adapter adds one extra trailing group after the months, which shows a notice once loading
 * reaches six months back.
 */
package com.pelmedor.gold.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.login.ILoginService;
import com.jh.common.utils.DateUtils;
import com.jh.net.NetworkUtils;
import com.pelmedor.gold.R;
import com.pelmedor.gold.controller.TradesManager;
import com.pelmedor.gold.db.GoldTradeDBHelper;
import com.pelmedor.gold.dto.TradeDetailDTO;
import com.pelmedor.gold.dto.TradeMonthDetailDTO;
import com.pelmedor.gold.service.NetResult;
import com.pelmedor.gold.util.SPUtil;
import com.pelmedor.gold.util.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 赠币账户明细
 */
public class GoldAcountViewNew extends LinearLayout implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Holds month groups, each with its trade children. It is also read by the adapter, so every
     * change to acountDtos must be followed by notifyList.
     */
    private ExpandableListView goldlist;
    private Context context;
    /**
     * Shared month list behind the adapter. Groups are ordered newest first: header refreshes
     * insert at index 0 and footer loads append at the end.
     */
    private List<TradeMonthDetailDTO> acountDtos;
    private static final int CACHE_TIME = 5;                         // 历史数据缓存时长
    private static final int FIRST_LOAD_MONTH_COUNT = 3;             // 首次默认加载月份数
    /**
     * The month count also tells rePullData which kind of request a result belongs to. A count of
     * 3 means a full first load, and a count of 1 means a single month added or refreshed.
     */
    private static final int LOAD_MORE_MONTH_COUNT = 1;
    private static final int FIRST_LOAD_DETAIL_COUNT = 20;           // 首次默认加载详细交易列表数
    private static final int LOAD_MORE_DETAIL_COUNT = 20;
    /**
     * Retry view shown when the first month load returns null. Tapping it starts the first load
     * again.
     */
    private LinearLayout loadingempty;
    private PullToRefreshView mPullToRefreshView;
    private GoldListExpandableAdapter adapter;

    private View view;

    public GoldAcountViewNew(Context context) {
        this(context, null);
    }

    public GoldAcountViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        initAnimation();
    }

    /**
     * One animation instance shared by every loading spinner started through showTip.
     */
    private Animation operatingAnim;

    /**
     * Uses a linear interpolator so the tip animation runs at constant speed instead of easing in
     * and out.
     */
    private void initAnimation() {
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    /**
     * A null view is ignored, because some callers pass no spinner, such as the header refresh of
     * the current month.
     */
    private void showTip(ImageView view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(operatingAnim);
        }
    }

    private void dissmissTip(ImageView view) {
        if (view != null) {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The layout is inflated into this view itself, so the view lookups below search the inflated
     * children.
     */
    void init() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_gold_acount, this);

        loadingempty = (LinearLayout) view.findViewById(R.id.loadingchongzhiempty);

        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setNoRefresh(false);
        goldlist = (ExpandableListView) view.findViewById(R.id.goldlist);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        // Retry restarts the first load in mode 1 with the current date.
        loadingempty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingempty.setVisibility(View.GONE);
                getNetTradeData(new Date(System.currentTimeMillis()), FIRST_LOAD_MONTH_COUNT, 1);
            }
        });

        acountDtos = new ArrayList<TradeMonthDetailDTO>();

        // Group taps load a month's trades lazily, and only the first time the group is opened
        // while it has no children.
        goldlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The bound check skips the extra trailing group, whose position equals
                // acountDtos.size().
                if (groupPosition < acountDtos.size()) {//判断点击的是哪个组
                    GoldListExpandableAdapter adapter = (GoldListExpandableAdapter) goldlist
                            .getExpandableListAdapter();
                    Date date = new Date(GoldTradeDBHelper.stringDateToLong(acountDtos.get(groupPosition)
                            .getM_Item1()));

                    if (adapter.getChildrenCount(groupPosition) <= 0) {

                        // The spinner comes from the view holder that getGroupView stores as the
                        // row's tag.
                        ImageView view = ((GoldAcountBean) (v.getTag())).loadingnet;
                        showTip(view);
                        // A past month with zero in and zero out has nothing to fetch, so the
                        // spinner is hidden at once. The current month is always fetched, because
                        // its totals may still change.
                        if (isCurrentDate(acountDtos.get(groupPosition).getM_Item1()) == false && acountDtos.get(groupPosition).getM_Item2() == 0 && acountDtos.get(groupPosition).getM_Item3() == 0) {
                            dissmissTip(view);
                        } else {
                            getNetTradeDetail(
                                    groupPosition,
                                    view,
                                    getFirstDayOfMonth(date.getYear(), date.getMonth()),
                                    getLastDayOfMonth(date.getYear(), date.getMonth()),
                                    0, FIRST_LOAD_DETAIL_COUNT, false);
                        }

                    }
                }
                // Returning false lets ExpandableListView still expand or collapse the group as
                // usual.
                return false;
            }
        });
        goldlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Returning true consumes child taps, so tapping a trade does nothing further.
                return true;
            }
        });
    }

    /**
     * 获得指定日期的第一天
     *
     * @return
     */
    public Date getFirstDayOfMonth(int year, int month) {
        // Date.getYear() values are years since 1900, so the caller passes that form and 1900 is
        // added back here. DAY_OF_MONTH minimum is 1.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, 1900 + year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, cal.getMinimum(Calendar.DATE));
        Date date = cal.getTime();
        // Formatting and reparsing with a 00:00:00 time clears the time of day that
        // Calendar.getInstance() brings from now. On a parse failure the unstripped date is
        // returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 可以方便地修改日期格式
        String str = sdf.format(date);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 可以方便地修改日期格式
        try {
            date = sdf1.parse((str + " 00:00:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 该月是否是6个月前
     *
     * @return
     */
    public boolean is6MonthAgo(String date) {
        // Returns false when the string cannot be parsed.
        boolean result = false;
        try {
            Date currentDate = new Date(System.currentTimeMillis());
            long cY = currentDate.getYear();
            long cM = currentDate.getMonth();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

            Date sDate = sdf.parse(date);
            long sY = sDate.getYear();
            long sM = sDate.getMonth();
            // Months are compared as year times 12 plus the 0-based month. Example: now 2024-08
            // (7) and date "2024-02" (1) gives 0*12 + 6 = 6, which is true. "2024-03" gives 5,
            // which is false.
            if (((cY - sY) * 12 + (cM - sM)) >= 6) {
                result = true;
            } else {
                result = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 指定月份的前一个月
     *
     * @param time
     * @return
     */
    public Date getPreviousMonth(String time) {
        // Returns null when the text cannot be parsed. The result keeps the current time of day.
        Date time1 = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

            Date date = sdf.parse(time);
            long y = date.getYear();
            long m = date.getMonth();
            // January (month 0) wraps back to December of the previous year.
            if (m == 0) {
                y--;
                m = 11;
            } else {
                m = m - 1;
            }


            Calendar c = Calendar.getInstance();

            c.set(Calendar.YEAR, (int) (1900 + y));
            c.set(Calendar.MONTH, (int) m);
            c.set(Calendar.DATE, 1);

            time1 = c.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time1;
    }

    /**
     * Works like getPreviousMonth but goes back any number of months. The lenient Calendar rolls a
     * negative month into earlier years: "2024-1" with count 2 sets MONTH to -2, which gives
     * November 2023. Returns null on a parse failure.
     */
    public Date getMonthsBefore(String time, int count) {
        Date time1 = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

            Date date = sdf.parse(time);
            long y = date.getYear();
            long m = date.getMonth();


            Calendar c = Calendar.getInstance();

            c.set(Calendar.YEAR, (int) (1900 + y));
            c.set(Calendar.MONTH, (int) (m - count));

            // Day 1 is set together with year and month before getTime(), so the date always falls
            // on the first of the month. A count of 0 just normalizes the text to a Date.
            c.set(Calendar.DATE, 1);

            time1 = c.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time1;
    }

    /**
     * 指定月份的后一个月
     *
     * @param time
     * @return
     */
    public Date getNextMonth(String time) {
        Date time1 = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

            Date date = sdf.parse(time);
            long y = date.getYear();
            long m = date.getMonth();
            // December (month 11) wraps forward to January of the following year.
            if (m == 11) {
                y++;
                m = 0;
            } else {
                m = m + 1;
            }


            Calendar c = Calendar.getInstance();

            c.set(Calendar.YEAR, (int) (1900 + y));
            c.set(Calendar.MONTH, (int) m);
            c.set(Calendar.DATE, 1);

            time1 = c.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time1;
    }

    /**
     * 判断传入的时间是否是当前年月
     *
     * @param s
     * @return true/false
     */
    public boolean isCurrentDate(String s) {
        // Both sides go through the same "yyyy-MM" format, so "2024-3" and "2024-03" compare
        // equal. Returns false when parsing fails.
        boolean result = false;

        Date currentDate = new Date(System.currentTimeMillis());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

        String str = sdf.format(currentDate);
        try {
            Date time = sdf.parse(s);
            String longTime = sdf.format(time);
            if (str.equalsIgnoreCase(longTime)) {
                result = true;
            } else {
                result = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获得指定日期的最后一天
     *
     * @return
     */
    public Date getLastDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Day 1 is set first so that switching to a shorter month cannot push the date into the
        // next month before getActualMaximum reads it.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, 1900 + year);
        cal.set(Calendar.MONTH, month);
        // Example: year 124 and month 1 (February 2024) give 29, so the result is 2024-02-29
        // 00:00:00, midnight at the start of the last day.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));

        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 可以方便地修改日期格式
        String str = sdf.format(date);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 可以方便地修改日期格式
        try {
            date = sdf1.parse((str + " 00:00:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 网络获取详细交易记录
     *
     * @param groupPosition
     * @param view          加载提示图标
     * @param fromTime      起始时间，精确到下限
     * @param toTime        结束时间，精确到上限
     * @param fromIndex     从第几条开始获取
     * @param count         获取记录个数
     * @param pull          是否为下拉刷新
     */
    private void getNetTradeDetail(final int groupPosition, final ImageView view, Date fromTime, Date toTime, int fromIndex, int count, final boolean pull) {
        // The callback captures groupPosition as an index into acountDtos at request time and
        // writes the results back to that index.
        TradesManager.getInstance(context).execGetTradeDetailTask(TradesManager.getInstance(context).new GetTradeDetailTask(fromTime, toTime, fromIndex, count, new TradesManager.IGetTradeDetailCallBack() {
            @Override
            public void notifyTradeDetail(List<TradeDetailDTO> lists) {
                // Header refresh is also marked complete here, because mode 4 of rePullData
                // triggers this request from a header pull.
                dissmissTip(view);
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.onHeaderRefreshComplete();
                }
                List<TradeDetailDTO> data = acountDtos.get(groupPosition).getChildTrades();
                if (data == null) {
                    data = new ArrayList<TradeDetailDTO>();
                }
                // On a pull refresh the existing children are replaced rather than appended, and
                // that month's cached details for the logged-in user are deleted first. A null
                // result leaves the existing children and the cache as they are.
                if (pull && lists != null) {
                    data.clear();
                    GoldTradeDBHelper.getdbHelper(context).deleteTradeDetailOnHead(GoldTradeDBHelper.getTimeYearAndMonth(fromTime.getTime()), ILoginService.getIntance().getLoginUserId());
                }
                if (lists == null) {
                    lists = new ArrayList<TradeDetailDTO>();
                }
                // Without a pull, the new page is appended to the children already loaded, which
                // is how "load more" grows the list.
                data.addAll(lists);
                // Only non-empty pages are written to the database.
                if (lists.size() > 0) {
                    GoldTradeDBHelper.getdbHelper(context).insertTradeDetail(lists, ILoginService.getIntance().getLoginUserId());
                }
                acountDtos.get(groupPosition).setChildTrades(data);
                notifyList();
            }
        }));
    }

    // 获取网络数据
    private void getNetTradeData(final Date time, final int count, final int b) {
        TradesManager.getInstance(context).execGetMonthTradesTask(TradesManager.getInstance(context).new GetMonthTradesTask(time, count, new TradesManager.IGetMonthTradesCallBack() {
            @Override
            public void notifyTradeMonthList(List<TradeMonthDetailDTO> lists) {
                if (mPullToRefreshView != null) {
                    // Both the footer and the header are completed, because either kind of pull
                    // may have started this request.
                    mPullToRefreshView.onFooterRefreshComplete();
                    mPullToRefreshView.onHeaderRefreshComplete();
                }
                ViewUtil.dimissProgressView(context);
                rePullData(b, lists, time, count);
            }
        }));
    }

    /**
     * Handles month results by count: the first-load branch (count 3) rebuilds everything, and the
     * load-more branch (count 1) adds or replaces one month according to b.
     */
    protected void rePullData(int b, List<TradeMonthDetailDTO> lists,
                              Date time, int count) {
        if (count == FIRST_LOAD_MONTH_COUNT) {
            // A null list from the first load shows the retry view, and acountDtos is left
            // untouched.
            if (lists == null) {
                loadingempty.setVisibility(View.VISIBLE);
            } else {

                // Any non-null result, even an empty one, counts as fresh, so it restarts the
                // cache timer that getNetDataNew checks.
                SPUtil.getInstance(context).setTradeCacheTime(System.currentTimeMillis());
                // With no months returned, zero-total entries are made for the requested month and
                // the two before it. Example: time in 2024-08 gives "2024-8", "2024-7" and
                // "2024-6", in the unpadded "yyyy-M" form.
                if (lists.size() == 0) {
                    for (int i = 0; i < count; i++) {
                        TradeMonthDetailDTO dto = new TradeMonthDetailDTO();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M");

                        String item1 = sdf.format(time);

                        Date dImte1 = getMonthsBefore(item1, i);
                        item1 = sdf.format(dImte1);
                        dto.setM_Item1(item1);
                        dto.setM_Item2(0);
                        dto.setM_Item3(0);
                        lists.add(dto);
                    }
                } else if (lists.size() == 1) {

                    String returnItem = lists.get(0).getM_Item1();
                    for (int i = 0; i < count; i++) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M");

                        String clickTime = sdf.format(time);
                        Date dImte1 = getMonthsBefore(clickTime, i);
                        String item = sdf.format(dImte1);
                        if (returnItem != null) {
                            if (!returnItem.equalsIgnoreCase(item)) {
                                TradeMonthDetailDTO dto = new TradeMonthDetailDTO();
                                dto.setM_Item1(item);
                                dto.setM_Item2(0);
                                dto.setM_Item3(0);
                                lists.add(i, dto);
                            }
                        }
                    }
                } else if (lists.size() == 2) {
                    String item1 = lists.get(0).getM_Item1();
                    String item2 = lists.get(1).getM_Item1();

                    for (int i = 0; i < count; i++) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M");

                        String clickTime = sdf.format(time);
                        Date dImte1 = getMonthsBefore(clickTime, i);

                        String item = sdf.format(dImte1);
                        if ((item1 != null) && (item2 != null)) {
                            if (!((item1.equalsIgnoreCase(item))
                                    || (item2.equalsIgnoreCase(item)))) {
                                TradeMonthDetailDTO dto = new TradeMonthDetailDTO();
                                dto.setM_Item1(item);
                                dto.setM_Item2(0);
                                dto.setM_Item3(0);
                                lists.add(i, dto);
                            }
                        }
                    }

                }

                // A first load replaces the whole cache: the database is cleared and the in-memory
                // list is emptied before the new months are stored for the current user.
                GoldTradeDBHelper.getdbHelper(context).clearDatabase();
                acountDtos.clear();
                GoldTradeDBHelper.getdbHelper(context).insertMonth(lists, ILoginService.getIntance().getLoginUserId());
                acountDtos.addAll(lists);

            }

        } else if (count == LOAD_MORE_MONTH_COUNT) {
            if (lists != null) {
                // An empty single-month result still gives a zero-total group for the requested
                // month, so that paging can continue past months with no trades.
                if (lists.size() == 0) {
                    TradeMonthDetailDTO dto = new TradeMonthDetailDTO();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M");

                    String item1 = sdf.format(time);

                    Date dImte1 = getMonthsBefore(item1, 0);
                    item1 = sdf.format(dImte1);
                    dto.setM_Item1(item1);
                    dto.setM_Item2(0);
                    dto.setM_Item3(0);
                    lists.add(dto);

                } else if (lists.size() == 1) {
                }
                // The month is cached for every mode. In mode 4 the replaced month is not deleted
                // from the database here.
                GoldTradeDBHelper.getdbHelper(context).insertMonth(lists, ILoginService.getIntance().getLoginUserId());

                if (b == 2) {
                    //底部加载更早的月份
                    acountDtos.addAll(lists);
                } else if (b == 3) {
                    //头部加载后一个月
                    acountDtos.addAll(0, lists);
                } else if (b == 4) {
                    //头部刷新当前月份
                    if (acountDtos.size() > 0) {
                        // Mode 4 swaps the first group for the fresh month totals and then reloads
                        // its trades with pull=true, which clears that month's old children and
                        // cached details.
                        acountDtos.remove(0);
                        acountDtos.addAll(0, lists);
                        getNetTradeDetail(0, null, getFirstDayOfMonth(time.getYear(), time.getMonth()), getLastDayOfMonth(time.getYear(), time.getMonth()), 0, LOAD_MORE_DETAIL_COUNT, true);
                    }
                }
            }
        }
        // Runs on every path, including the retry case, so the adapter is created the first time
        // any result arrives.
        notifyList();
    }

    // 加载list listview
    private void notifyList() {
        // The adapter is created on first use and bound to the list. After that, only a data
        // change is signalled.
        if (adapter == null) {
            adapter = new GoldListExpandableAdapter();
            goldlist.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the list from cache: each cached month gets its cached trades attached as children.
     * An empty cache falls back to a first network load with a progress dialog.
     */
    private void getLocalData() {
        List<TradeMonthDetailDTO> months = GoldTradeDBHelper.getdbHelper(context).getTradeMonths(ILoginService.getIntance().getLoginUserId());
        if (months != null && months.size() > 0) {
            for (TradeMonthDetailDTO tradeMonthDetailDTO : months) {
                long time = GoldTradeDBHelper.stringDateToLong(tradeMonthDetailDTO.getM_Item1());

                List<TradeDetailDTO> trades = GoldTradeDBHelper.getdbHelper(context).getTradeDetails(time, ILoginService.getIntance().getLoginUserId());
                tradeMonthDetailDTO.setChildTrades(trades);
            }
            acountDtos.clear();
            acountDtos.addAll(months);
            notifyList();
        } else {
            ViewUtil.showProgressView(context, R.string.loading);
            getNetTradeData(new Date(System.currentTimeMillis()), FIRST_LOAD_MONTH_COUNT, 1);
        }
    }

    /**
     * Does nothing further when the network is unavailable, leaving the list as it was.
     */
    public void getNetDataNew(NetResult result) {
        loadingempty.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (SPUtil.getInstance(context).getTradeCacheTime(CACHE_TIME))//是否缓存已过期  无缓存/获取已过期 都是true
            {
                ViewUtil.showProgressView(context, R.string.loading);
                getNetTradeData(new Date(System.currentTimeMillis()), FIRST_LOAD_MONTH_COUNT, 1);
            } else {
                getLocalData();
            }
        }

    }

    /**
     * 底部加载更早的月份
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Footer pulls need a network, and every branch must call onFooterRefreshComplete so the
        // footer spinner stops.
        if (NetworkUtils.isNetworkAvailable(context)) {

            GoldListExpandableAdapter adapter = ((GoldListExpandableAdapter) goldlist.getExpandableListAdapter());//转成适配器
            if (adapter == null) {
                mPullToRefreshView.onFooterRefreshComplete();
            } else if (adapter.getGroupCount() > 0) {//如果有数据
                // The adapter reports one more group than there are months, so getGroupCount() - 2
                // is the last and oldest real month.
                if (adapter.getGroupCount() - 2 >= 0) {
                    TradeMonthDetailDTO dto = (TradeMonthDetailDTO) adapter.getGroup(adapter.getGroupCount() - 2);//获取最后一个(月)分组的日期
                    String time = dto.getM_Item1();
                    Date date = getMonthsBefore(time, 1);//获取前一个月的日期
                    System.err.println("转换后的日期：" + date);
                    String fbTime = new SimpleDateFormat("yyyy-MM").format(date);
                    // Loading stops at six months back. Example: with the oldest month "2024-3"
                    // and now 2024-08, the month before it, "2024-02", is 6 months back, so the
                    // pull just completes.
                    if (!is6MonthAgo(fbTime)) {
                        // Re-enables pulling for more, which the trailing group turns off once the
                        // six-month limit is reached.
                        mPullToRefreshView.setNoAddMore(false);
                        if (date != null) {
                            getNetTradeData(date, LOAD_MORE_MONTH_COUNT, 2);
                        } else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }

                }
            }

        } else {
            Toast.makeText(context, R.string.current_network_is_unavilable, Toast.LENGTH_SHORT).show();
            mPullToRefreshView.onFooterRefreshComplete();
        }


    }

    /**
     * 头部刷新：刷新当前月份或加载后一个月
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // Header pulls need a network, and each branch must complete the header refresh.
        if (NetworkUtils.isNetworkAvailable(context)) {
            GoldListExpandableAdapter adapter = ((GoldListExpandableAdapter) goldlist.getExpandableListAdapter());
            if (adapter != null && adapter.getGroupCount() > 0) {

                TradeMonthDetailDTO dto = (TradeMonthDetailDTO) adapter.getGroup(0);//获取第一个(月)分组的日期

                String time = dto.getM_Item1();
                // When the top group is the current month, it is refreshed in place (mode 4).
                // Otherwise the following month is requested and prepended (mode 3), which closes
                // any gap up to now one pull at a time.
                if (isCurrentDate(time)) {

                    Date date = new Date(GoldTradeDBHelper.stringDateToLong(dto.getM_Item1()));
                    getNetTradeData(date, LOAD_MORE_MONTH_COUNT, 4);

                } else {
                    Date date = getNextMonth(time);//获取下一个月的日期


                    if (date != null) {
                        getNetTradeData(date, LOAD_MORE_MONTH_COUNT, 3);
                    } else {
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }

                }
            } else {
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        } else {
            Toast.makeText(context, R.string.current_network_is_unavilable, Toast.LENGTH_SHORT).show();
            mPullToRefreshView.onHeaderRefreshComplete();
        }

    }

    /**
     * 月份分组项的视图缓存
     */
    class GoldAcountBean {
        RelativeLayout tv_parent_layout;
        TextView tv_parent_date;
        TextView tv_parent_out_acount_in;
        TextView tv_parent_out_acount_out;
        TextView tv_outoff_months;
        ImageView loadingnet;
    }

    /**
     * View holder for a trade row. The load-more block at its bottom is only shown on the last
     * child.
     */
    class GoldAcountChildBean {
        TextView tv_child_date;

        TextView tv_child_dosome;

        TextView tv_child_acount;

        TextView tv_child_object;
        LinearLayout child_item_load_more;
        ImageView child_item_load_more_loadingnet;
    }

    /**
     * Maps acountDtos to the list: each month is a group, its child trades are the children, and
     * one extra trailing group carries the six-month notice.
     */
    class GoldListExpandableAdapter extends BaseExpandableListAdapter {
        private final String monthPatterndate = "MM-dd";
        private final String datePatterndate = "HH:mm";

        private int green;
        private int red;

        public GoldListExpandableAdapter() {
            super();
            green = context.getResources().getColor(R.color.green);
            red = context.getResources().getColor(R.color.red);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Assumes the group has a non-null child list. ExpandableListView only asks for
            // children counted by getChildrenCount.
            return acountDtos.get(groupPosition).getChildTrades().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /* (non-Javadoc)
         * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            GoldAcountChildBean bean;
            if (convertView == null) {
                bean = new GoldAcountChildBean();
                convertView = LayoutInflater.from(context).inflate(R.layout.elv_child_item_view_new, null);
                bean.tv_child_date = (TextView) convertView.findViewById(R.id.tv_child_date);
                bean.tv_child_dosome = (TextView) convertView.findViewById(R.id.tv_child_dosome);
                bean.tv_child_acount = (TextView) convertView.findViewById(R.id.tv_child_acount);
                bean.tv_child_object = (TextView) convertView.findViewById(R.id.tv_child_object);

                bean.child_item_load_more = (LinearLayout) convertView.findViewById(R.id.child_item_load_more);
                bean.child_item_load_more_loadingnet = (ImageView) convertView.findViewById(R.id.child_item_load_more_loadingnet);
                convertView.setTag(bean);
            } else {
                bean = (GoldAcountChildBean) convertView.getTag();
            }

            final TradeDetailDTO dto = acountDtos.get(groupPosition).getChildTrades().get(childPosition);//日期和日期下的详细
            // The time is split into month-day and hour-minute lines with a blank line between
            // them.
            bean.tv_child_date.setText(DateUtils.SimpleDateFormat(monthPatterndate, (dto).getTime()) + "\n\n" + DateUtils.SimpleDateFormat(datePatterndate, (dto).getTime()));
            bean.tv_child_acount.setText("" + dto.getGold());
            bean.tv_child_object.setText(dto.getOtherSide());

            // Outgoing amounts (below zero) are red, and the description has one string resource
            // swapped for another. Zero and above get a "+" prefix and are green, so zero shows as
            // "+0".
            if (dto.getGold() < 0) {
                bean.tv_child_acount.setTextColor(red);
                if (dto.getDescription() != null) {
                    bean.tv_child_dosome.setText(dto.getDescription().replace(context.getString(R.string.shouyi), context.getString(R.string.feeyong)));
                } else {
                    bean.tv_child_dosome.setText("");
                }
            } else {
                bean.tv_child_acount.setText("+" + dto.getGold());
                if (dto.getDescription() != null) {
                    bean.tv_child_dosome.setText(dto.getDescription());
                } else {
                    bean.tv_child_dosome.setText("");
                }
                bean.tv_child_acount.setTextColor(green);
            }

            if ((isLastChild) == true) {
                final int count = getChildrenCount(groupPosition);

                // A last child at a multiple of 20, the page size, means the last page came back
                // full, so a load-more row is offered. Example: 40 children request 20 more
                // starting at offset 40.
                if ((count % 20 == 0)) {
                    bean.child_item_load_more.setVisibility(View.VISIBLE);
                    final ImageView loadingIV = bean.child_item_load_more_loadingnet;
                    bean.child_item_load_more.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTip(loadingIV);
                            // The month range is worked out again at click time from the group's
                            // M_Item1, using the same first-day and last-day bounds as the group
                            // click.
                            Date date = new Date(GoldTradeDBHelper.stringDateToLong(acountDtos.get(groupPosition).getM_Item1()));
                            getNetTradeDetail(groupPosition, loadingIV, getFirstDayOfMonth(date.getYear(), date.getMonth()), getLastDayOfMonth(date.getYear(), date.getMonth()), count, LOAD_MORE_DETAIL_COUNT, false);

                        }
                    });
                } else {
                    bean.child_item_load_more.setVisibility(View.GONE);
                }

            } else {
                bean.child_item_load_more.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 for the trailing group and for months whose trades have not been loaded
            // yet.
            return (groupPosition < acountDtos.size()) && (acountDtos.get(groupPosition).getChildTrades() != null) ? acountDtos.get(groupPosition).getChildTrades().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return acountDtos.get(groupPosition);
        }

        @Override
        public int getGroupCount() {

            // The +1 is the trailing group after the last month. getGroup must not be called with
            // that position, because it indexes acountDtos directly.
            return acountDtos != null ? acountDtos.size() + 1 : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are group positions, which hasStableIds reports as stable.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GoldAcountBean acountBean;
            if (convertView == null) {
                acountBean = new GoldAcountBean();
                convertView = View.inflate(context, R.layout.elv_parent_item_view_new, null);//分组tiem


                acountBean.tv_parent_layout = (RelativeLayout) convertView.findViewById(R.id.tv_parent_layout);

                acountBean.tv_parent_date = (TextView) convertView.findViewById(R.id.tv_parent_date);
                acountBean.tv_parent_out_acount_in = (TextView) convertView.findViewById(R.id.tv_parent_out_acount_in);
                acountBean.tv_parent_out_acount_out = (TextView) convertView.findViewById(R.id.tv_parent_out_acount_out);
                acountBean.loadingnet = (ImageView) convertView.findViewById(R.id.loadingnet);
                acountBean.tv_outoff_months = (TextView) convertView.findViewById(R.id.tv_outoff_months);

                convertView.setTag(acountBean);
            } else {
                acountBean = (GoldAcountBean) convertView.getTag();
            }

            // Real months show their totals and hide the notice. A reused row may have come from
            // the trailing group, so visibility is reset both ways.
            if (groupPosition < acountDtos.size()) {
                acountBean.tv_parent_layout.setVisibility(View.VISIBLE);
                acountBean.tv_outoff_months.setVisibility(View.GONE);
                TradeMonthDetailDTO dto = acountDtos.get(groupPosition);
                if (!TextUtils.isEmpty(dto.getM_Item1())) {
                    // M_Item1 is "year-month". Example: "2024-3" gives the year "24" plus the year
                    // string and the month "03" plus the month string.
                    String[] nr = dto.getM_Item1().split("-");
                    String sDate = nr[1];
                    if (!TextUtils.isEmpty(sDate)) {
                        if (sDate.length() == 1) {
                            sDate = "0" + sDate;
                        }
                    }
                    String year = nr[0].substring(2, nr[0].length()) + context.getString(R.string.year);
                    String date = sDate + context.getString(R.string.month);
                    acountBean.tv_parent_date.setText(year + date);
                }


                getMonthsBefore(dto.getM_Item1(), 1);
                // M_Item2 is shown as the month's in total and M_Item3 as its out total.
                acountBean.tv_parent_out_acount_in.setText("" + dto.getM_Item2());
                acountBean.tv_parent_out_acount_out.setText("" + dto.getM_Item3());

            } else if (groupPosition == acountDtos.size()) {
                acountBean.tv_parent_layout.setVisibility(View.GONE);
                acountBean.tv_outoff_months.setVisibility(View.GONE);
                if (acountDtos != null && acountDtos.size() > 0) {
                    if (is6MonthAgo(new SimpleDateFormat("yyyy-MM").format(getMonthsBefore(acountDtos.get(acountDtos.size() - 1).getM_Item1(), 1)))) {
                        acountBean.tv_outoff_months.setVisibility(View.VISIBLE);
                        mPullToRefreshView.setNoAddMore(true);
                    }
                }

            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids come from positions, which change when months are added at the top.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report themselves selectable, so child clicks reach the listener, which
            // consumes them.
            return true;
        }
    }


}
