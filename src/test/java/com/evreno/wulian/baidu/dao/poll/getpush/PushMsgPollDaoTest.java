/*
 * Exercises two database helpers on Robolectric's application context: PushMsgPollDao, which keeps
 * alarm entities per user id, and DeviceListDao, which keeps NoticeType notices. Each test creates
 * its helper fresh, inserts rows, updates a read flag and reads back. Every check therefore
 * depends on the insert, update and query order within the method.
 */
package com.evreno.wulian.baidu.dao.poll.getpush;

import com.evreno.wulian.baidu.dao.devicelist.DeviceListDao;
import com.evreno.wulian.baidu.entity.NoticeType;
import com.evreno.wulian.baidu.entity.PushMsgPollEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An alarm that arrives by push and again by polling is stored once; newest first; read flag. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgPollDaoTest {

	/**
	 * Every alarm shares the same terminal fields and CreateTime; only id and content vary, so
	 * what decides a duplicate here is AlarmId together with the user id passed to insertTable.
	 */
	private static PushMsgPollEntity alarm(long id, String content) {
		PushMsgPollEntity e = new PushMsgPollEntity();
		e.AlarmId = id;
		e.TerId = 7;
		e.TerName = "car 7";
		e.IMEI = "862609000071543";
		e.AlarmCode = "DDBJ";
		e.AlarmContent = content;
		e.CreateTime = "2019-03-04T10:00:00";
		return e;
	}

	@Test
	public void duplicatesAreDropped_newestFirst_markRead() {
		PushMsgPollDao dao = new PushMsgPollDao(RuntimeEnvironment.getApplication());
		dao.insertTable(alarm(9, "old"), "5");
		dao.insertTable(alarm(12, "new"), "5");
		// The same AlarmId for the same user returns -1 and stores nothing, even though the
		// content differs.
		assertEquals(-1, dao.insertTable(alarm(9, "old again"), "5"));
		// The same id under user 6 is stored separately and keeps its own read flag, as the last
		// assertion shows.
		dao.insertTable(alarm(9, "other user"), "6");

		dao.updataIsread("5", 9);
		// The later-inserted alarm 12 comes back before alarm 9.
		ArrayList<PushMsgPollEntity> list = dao.getAllPushMsgByUserId("5");

		assertEquals(2, list.size());
		assertEquals("new", list.get(0).AlarmContent);
		assertEquals(0, list.get(0).getIsRead());
		assertEquals("old", list.get(1).AlarmContent);
		// CreateTime is returned in AlarmTime.
		assertEquals("2019-03-04T10:00:00", list.get(1).AlarmTime);
		assertEquals(1, list.get(1).getIsRead());
		assertEquals(0, dao.getAllPushMsgByUserId("6").get(0).getIsRead());
	}

	@Test
	public void deviceListDaoKeepsPushMessagesInTheNoticeTable() {
		DeviceListDao dao = new DeviceListDao(RuntimeEnvironment.getApplication());
		NoticeType notice = new NoticeType();
		notice.set_id("3");
		notice.setUserid("5");
		notice.setTitle("公告");
		assertTrue(dao.insertTable(notice) != -1);
		assertTrue(dao.isPushMsgIdExist("3"));
		assertEquals("5", dao.getPushMsgById("3").getUserid());
		dao.updataIsread("3");
		// updataIsread with only the notice id sets that notice's read flag to 1.
		assertEquals(1, dao.getAllPushMsgByUserId("5").get(0).getIsRead());
		dao.deleteByUserIdAndType("5", "公告");
		// Deleting by user id and the string given as title removes the only row, leaving the
		// table empty.
		assertEquals(0, dao.getAllPushMsg().size());
	}
}
