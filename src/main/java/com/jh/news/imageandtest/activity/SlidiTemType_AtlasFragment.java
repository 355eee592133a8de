package com.jh.news.imageandtest.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.exception.JHException;
import com.jh.news.AtlastView.MultiColumnListView;
import com.jh.news.AtlastView.PullToRefreshView_PLA;
import com.jh.news.R;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.news.adapter.AtlastContentAdapter;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.LoadMoreNewsTask;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.news.v4.QueryPart;
import com.jh.news.v4.QueryPartReturnDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图集样式的栏目（OrderStatus 2）：栏目中的图集排成两列的照片墙，下拉刷新，上拉加载更多
 */
public class SlidiTemType_AtlasFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private static final int ATLAS_TYPE = 2;

	private String strTitle;
	private PartDTO part;
	private List<ReturnNewsDTO> atlases = new ArrayList<ReturnNewsDTO>();
	private AtlastContentAdapter adapter;
	private PullToRefreshView_PLA refreshView;
	private ConcurrenceExcutor excutor = new ConcurrenceExcutor(1);

	public SlidiTemType_AtlasFragment() {
		super();
	}

	public SlidiTemType_AtlasFragment(String parentId, PartCurrentIndexDto indexDto, String strTitle) {
		super();
		setParentId(parentId);
		this.strTitle = strTitle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.atlas_fragment, container, false);
		((TextView) view.findViewById(R.id.defaultpapertitle)).setText(strTitle);
		view.findViewById(R.id.slidmenubut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomePaperActivity) getActivity()).toggle();
			}
		});
		refreshView = (PullToRefreshView_PLA) view.findViewById(R.id.atlas_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		adapter = new AtlastContentAdapter(getActivity(), atlases, null);
		((MultiColumnListView) view.findViewById(R.id.atlas_listview)).setAdapter(adapter);

		// 先显示缓存的图集，再从服务器刷新
		PartListDTO cached = PartListDBHelper.getInstance().getPartListDTO(getParentId());
		if (!cached.getPartList().isEmpty()) {
			part = cached.getPartList().get(0);
			show(part.getDefaultNews(), true);
		}
		excutor.addTask(new FirstPageTask());
		return view;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		excutor.addTask(new FirstPageTask());
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (part == null || atlases.isEmpty()) {
			refreshView.onFooterRefreshComplete();
			return;
		}
		excutor.addTask(new MoreTask());
	}

	private void show(List<ReturnNewsDTO> news, boolean replace) {
		if (replace) {
			atlases.clear();
		}
		if (news != null) {
			atlases.addAll(news);
		}
		adapter.notifyDataSetChanged(atlases);
	}

	@Override
	public void fragmentExit() {
		excutor.clearall();
	}

	/** 栏目的第一页：二级栏目及其图集 */
	private class FirstPageTask extends BaseTask {
		private PartListDTO result;

		@Override
		public void doTask() throws JHException {
			try {
				result = HttpRequestUtil.getPartListDTO(getParentId(), ATLAS_TYPE);
			} catch (Exception e) {
				throw new JHException(e);
			}
			if (result == null || result.getPartList() == null || result.getPartList().isEmpty()) {
				throw new JHException("no parts");
			}
			result.setPaperId(getParentId());
			PartListDBHelper.getInstance().insertPartList(result);
			PartDTO first = result.getPartList().get(0);
			PartListDBHelper.getInstance().insertNewsIntoPart(first.getDefaultNews(), first.getPartId());
		}

		@Override
		public void success() {
			super.success();
			part = result.getPartList().get(0);
			show(part.getDefaultNews(), true);
			refreshView.onHeaderRefreshComplete();
		}

		@Override
		public void fail(String reason) {
			super.fail(reason);
			refreshView.onHeaderRefreshComplete();
			if (getActivity() != null) {
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 更早的图集 */
	private class MoreTask extends BaseTask {
		private QueryPartReturnDTO result;

		@Override
		public void doTask() throws JHException {
			Date last = atlases.get(atlases.size() - 1).getCreatedDate();
			QueryPart query = new QueryPart(part.getPartId(), LoadMoreNewsTask.LOADCOUNT, last,
					LoadMoreNewsTask.GETOLD, new Date(0), getParentId(), getParentId(), ATLAS_TYPE);
			try {
				result = HttpRequestUtil.getPartDTOCar(query, part);
			} catch (Exception e) {
				throw new JHException(e);
			}
			if (result == null || result.getNewsInfoDTOs() == null) {
				throw new JHException("no news");
			}
			PartListDBHelper.getInstance().insertNewsIntoPart(result.getNewsInfoDTOs(), part.getPartId());
		}

		@Override
		public void success() {
			super.success();
			show(result.getNewsInfoDTOs(), false);
			refreshView.onFooterRefreshComplete();
			if (result.getNewsInfoDTOs().isEmpty()) {
				refreshView.setNoAddMore(true);
			}
		}

		@Override
		public void fail(String reason) {
			super.fail(reason);
			refreshView.onFooterRefreshComplete();
		}
	}
}
