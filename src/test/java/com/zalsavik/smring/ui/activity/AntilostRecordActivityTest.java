/*
 * Checks that the anti-lost history screen shows its empty view when there are no records. It also
 * checks that records stored before and after a reload are all listed, with the one added last at
 * the top. A second screen instance is built after both writes so it reads the records as they are
 * stored then.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.AntilostRecord;
import com.zalsavik.smring.beans.AntilostRecordManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AntilostRecordActivityTest {

	@Before
	public void setUp() throws Exception {
		RemindTestSupport.reset();
	}

	@Test
	public void showsEveryStoredRecordNewestFirstAcrossRestarts() throws Exception {
		// Built before any record exists, so nodata_llay must be visible.
		AntilostRecordActivity empty = Robolectric.buildActivity(AntilostRecordActivity.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.nodata_llay).getVisibility());

		AntilostRecordManager.getInstance(RuntimeEnvironment.getApplication())
				.addAntilostRecord(new AntilostRecord("2026-12-17 09:00:00", "Main Street 1"));
		// The service stores the next disconnect in a fresh process.
		RemindTestSupport.reload();
		AntilostRecordManager.getInstance(RuntimeEnvironment.getApplication())
				.addAntilostRecord(new AntilostRecord("2026-12-17 10:30:00", "Station Road 5"));

		// A new instance is needed because the first one was built while nothing was stored.
		AntilostRecordActivity activity = Robolectric.buildActivity(AntilostRecordActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.antilost_record_list);
		assertEquals(View.GONE, activity.findViewById(R.id.nodata_llay).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// The record added after the reload comes first, and the earlier one comes second.
		assertEquals("Station Road 5", ((AntilostRecord) list.getAdapter().getItem(0)).getMsgs());
		assertEquals("Main Street 1", ((AntilostRecord) list.getAdapter().getItem(1)).getMsgs());
	}
}
