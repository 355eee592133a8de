package com.jh.news.imageandtest.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.news.R;
import com.jh.news.imageandtest.bean.PaperDto;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.newui.RedPointManagement;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：列出一级栏目，选中的栏目按其样式（列表、卡片、图集）显示在右侧
 */
public class SlideMenuFragment extends Fragment implements AdapterView.OnItemClickListener {

	private List<SideiItemDto> parts = new ArrayList<SideiItemDto>();
	private MenuAdapter adapter = new MenuAdapter();
	private ConcurrenceExcutor excutor = new ConcurrenceExcutor(1);

	public SlideMenuFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.slide_menu, container, false);
		ListView list = (ListView) view.findViewById(R.id.slide_menu_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		loadData();
		return view;
	}

	/**
	 * 显示本地保存的一级栏目，并在右侧打开第一个栏目
	 */
	public void loadData() {
		parts.clear();
		List<SideiItemDto> saved = OneLevelColumnHelper.getInstance().select();
		if (saved != null) {
			parts.addAll(saved);
		}
		adapter.notifyDataSetChanged();
		if (!parts.isEmpty()) {
			showPart(parts.get(0));
		} else if (getActivity() != null) {
			((HomePaperActivity) getActivity()).displayLoadFailLayout();
		}
	}

	/**
	 * 从服务器重新获取一级栏目（用户变化后其分组可见的栏目不同）
	 *
	 * @param showLoading 获取时显示加载中
	 * @param showFirst 获取后在右侧打开第一个栏目
	 */
	public void getDataCacheFromNet(boolean showLoading, final boolean showFirst) {
		if (showLoading && getActivity() != null) {
			((HomePaperActivity) getActivity()).Loading();
		}
		if (ILoginService.getIntance().isUserLogin()) {
			GetUserGroupDataTask task = new GetUserGroupDataTask();
			task.setCallback(new IGetUserGroupDataCallback() {
				@Override
				public void arrangeUserGroupData(List<ReturnAppGroupDTO> groups) {
					excutor.addTask(new GetPartsTask(1, groups, showFirst));
				}
			});
			excutor.addTask(task);
		} else {
			excutor.addTask(new GetPartsTask(0, null, showFirst));
		}
	}

	public void RemoveHews(String parentId, String partId, boolean isClear) {
		if (isClear) {
			for (String id : RedPointManagement.getInstance().getLevelTwoState(parentId)) {
				RedPointManagement.getInstance().removeState(id);
			}
		} else {
			RedPointManagement.getInstance().removeState(partId);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * @return 是否有栏目显示红点
	 */
	public boolean getRedDot() {
		for (SideiItemDto part : parts) {
			if (RedPointManagement.getInstance().getLevelOneState().contains(part.getPartId())) {
				return true;
			}
		}
		return false;
	}

	public void exit() {
		excutor.clearall();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showPart(parts.get(position));
	}

	private void showPart(SideiItemDto item) {
		HomePaperActivity activity = (HomePaperActivity) getActivity();
		if (activity == null) {
			return;
		}
		BaseFragment fragment;
		if (item.getOrderStatus() == 2) {
			fragment = new SlidiTemType_AtlasFragment(item.getPartId(), null, item.getPartName());
		} else if (item.getOrderStatus() == 3) {
			fragment = new SlidiTemType_CardFragment(item.getPartId(), null, item.getPartName());
		} else {
			fragment = new SlidiTemType_ListFragment(item.getPartId(), null, item.getPartName());
		}
		activity.setHomePaperTitle(item.getPartName());
		activity.switchRightFragment(fragment);
	}

	private class GetPartsTask extends BaseTask {
		private int accountType;
		private List<ReturnAppGroupDTO> groups;
		private boolean showFirst;

		GetPartsTask(int accountType, List<ReturnAppGroupDTO> groups, boolean showFirst) {
			this.accountType = accountType;
			this.groups = groups;
			this.showFirst = showFirst;
		}

		@Override
		public void doTask() throws JHException {
			PaperDto dto = new PaperDto();
			dto.setPaperId(AppSystem.getInstance().getAppId());
			dto.setAccountType(accountType);
			List<String> ids = new ArrayList<String>();
			if (groups != null) {
				for (ReturnAppGroupDTO group : groups) {
					ids.add(group.getId());
				}
			}
			dto.setGroupIds(ids);
			try {
				List<SideiItemDto> list = HttpRequestUtil.GetOneLevelPartDto(dto);
				OneLevelColumnHelper.getInstance().inserts(list == null ? new ArrayList<SideiItemDto>() : list);
			} catch (Exception e) {
				throw new JHException(e);
			}
		}

		@Override
		public void success() {
			super.success();
			HomePaperActivity activity = (HomePaperActivity) getActivity();
			if (activity == null) {
				return;
			}
			activity.loadFinish();
			if (showFirst) {
				loadData();
			} else {
				parts.clear();
				parts.addAll(OneLevelColumnHelper.getInstance().select());
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void fail(String reason) {
			super.fail(reason);
			if (getActivity() != null) {
				((HomePaperActivity) getActivity()).loadFinish(true);
			}
		}
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return parts.size();
		}

		@Override
		public Object getItem(int position) {
			return parts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_menu_item, null);
			}
			SideiItemDto part = parts.get(position);
			((TextView) convertView.findViewById(R.id.slide_menu_item_name)).setText(part.getPartName());
			convertView.findViewById(R.id.slide_menu_item_point).setVisibility(
					RedPointManagement.getInstance().getLevelOneState().contains(part.getPartId()) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
