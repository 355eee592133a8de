package com.jh.common.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UserInterestInfoDTO;
import com.jh.common.interest.FavoriterSet;
import com.jh.common.test.R;
import com.jh.test.AppTest;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class OrgAndInterestsTest extends AppTest {

	@Test
	public void theOrganisationScreenShowsThePublisher() throws Exception {
		final GetOrgInfoActivity org = Robolectric.buildActivity(GetOrgInfoActivity.class).setup().get();
		String shown = Wait.until(new Callable<String>() {
			public String call() {
				String name = ((TextView) org.findViewById(R.id.org_name)).getText().toString();
				return name.isEmpty() ? null : name;
			}
		});
		assertEquals(server.state.organisations.values().iterator().next().Name, shown);
		assertEquals(View.VISIBLE, org.findViewById(R.id.showInfo).getVisibility());
	}

	@Test
	public void chosenInterestsAreSavedAndShownAgain() throws Exception {
		FavoriterSet set = Robolectric.buildActivity(FavoriterSet.class).setup().get();
		final GridView grid = (GridView) set.findViewById(R.id.gridview);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 8 ? true : null;
			}
		});
		for (int i = 0; i < 3; i++) {
			((CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkbox)).setChecked(true);
		}
		set.findViewById(R.id.btn_save).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return server.state.userInterests.containsKey(ContextDTO.getUserId()) ? true : null;
			}
		});

		FavoriterSet again = Robolectric.buildActivity(FavoriterSet.class).setup().get();
		final GridView shown = (GridView) again.findViewById(R.id.gridview);
		ListAdapter interests = Wait.until(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return shown.getAdapter() != null && shown.getAdapter().getCount() == 8 ? shown.getAdapter() : null;
			}
		});
		int checked = 0;
		for (int i = 0; i < interests.getCount(); i++) {
			checked += ((UserInterestInfoDTO) interests.getItem(i)).isIsCheck() ? 1 : 0;
		}
		assertEquals(3, checked);
		assertTrue(((UserInterestInfoDTO) interests.getItem(0)).isIsCheck());
	}
}
