/*
 * Drives the messaging screens end to end under Robolectric. Each test signs a user in and seeds
 * messages or notices. Seeding goes either through the HTTP request classes, which hold the
 * server's copy, or straight into DBManager, the local store. The test then builds the activities
 * and reads their list adapters. Conversations sit on page 0 of MessageActivity's pager and
 * notices on page 1, and the page helper reaches both through MainViewPagerAdapter's fragments.
 * Background work is settled by idling the main looper or by waitFor on an adapter count or a
 * toast, and MessageService is started by hand only when incoming data must be pulled in.
 */
package com.android.quliuliu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.data.http.imp.message.newlists.HttpNewMessageRequest;
import com.android.quliuliu.data.http.imp.message.save.HttpMessageSaveRequest;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;
import com.android.quliuliu.data.http.imp.notice.getlists.HttpGetListsRequest;
import com.android.quliuliu.data.http.imp.reserve.participate.HttpParticipateRequest;
import com.android.quliuliu.data.http.imp.reserve.publicreserve.HttpPublicRequest;
import com.android.quliuliu.data.http.imp.reserve.publicreserve.bean.PublicBean;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.service.MessageService;
import com.android.quliuliu.ui.main.MainActivity;
import com.android.quliuliu.ui.main.MainViewPagerAdapter;
import com.android.quliuliu.ui.mycarpool.info.MessageInfo;
import com.android.quliuliu.ui.mycarpool.info.Notice;
import com.android.quliuliu.ui.mycarpool.message.MessageActivity;
import com.android.quliuliu.ui.mycarpool.message.NoticeDetailActivity;
import com.android.quliuliu.ui.mycarpool.message.SessionDetailActivity;
import com.android.quliuliu.utils.CacheBitmap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MessageTest extends AppTestBase {

	/**
	 * Builds a MessageInfo in memory only, where from is the sender's user id and to the
	 * receiver's. Each caller decides whether it goes to the server, the local DB or both. The
	 * time is fixed, so every test message carries the same timestamp.
	 */
	private static MessageInfo message(int from, int to, String content) {
		MessageInfo info = new MessageInfo();
		info.setFromId(from);
		info.setToId(to);
		info.setContent(content);
		info.setTime("2026-01-02 10:00:00");
		return info;
	}

	/**
	 * Opens the chat screen the same way the conversation row does, through the friendId extra
	 * that the tests also read back from the row's started intent.
	 */
	private static SessionDetailActivity chat(int friendId) {
		return Robolectric.buildActivity(SessionDetailActivity.class,
				new Intent().putExtra("friendId", friendId)).setup().get();
	}

	/** The list of MessageActivity's page (0 conversations, 1 notices). */
	private static ListView page(Activity messages, int index) {
		ViewPager pager = (ViewPager) messages.findViewById(R.id.viewpager);
		// getItem yields the page fragment, whose view exists only because the activity has
		// already been set up; calling this on an activity that was not set up would find no view.
		return (ListView) ((MainViewPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.list);
	}

	/**
	 * Binds a fresh row with a null convertView, so the text read is what the adapter currently
	 * holds for that position rather than a view bound earlier.
	 */
	private static String rowText(ListView list, int pos, int id) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Calls the long-click listener directly on row 0 instead of simulating a touch, then presses
	 * ok in the confirmation dialog that the press must have shown. If the press opened no dialog,
	 * the ok lookup acts on whatever dialog was shown last and the test fails there.
	 */
	private static void longPressAndConfirm(ListView list) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}

	/**
	 * Passes the position as the row id as well, which is enough for listeners that only look at
	 * the position.
	 */
	private static void click(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/**
	 * Send path: blank text is refused locally. Real text then lands in the chat list, clears the
	 * input, is stored on the server for the friend, and becomes the preview of the friend's
	 * conversation row.
	 */
	@Test
	public void sendMessageShowsInChatAndConversationList() throws Exception {
		Person friend = register(newMobile(), "secret", "聊友");
		signIn("发信人");
		SessionDetailActivity chat = chat(friend.getId());
		ListView lv = (ListView) chat.findViewById(R.id.session_lv);
		EditText text = (EditText) chat.findViewById(R.id.session_content_et);

		// Three spaces count as empty, so the send must show the empty-content toast and add no
		// row.
		text.setText("   ");
		chat.findViewById(R.id.session_send_btn).performClick();
		// Runs whatever the click posted to the main looper before the toast and the list are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("消息内容为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getAdapter().getCount());

		text.setText("明早七点出发");
		chat.findViewById(R.id.session_send_btn).performClick();
		// Sending completes in the background, so wait for the single row rather than asserting at
		// once.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("明早七点出发", rowText(lv, 0, R.id.content_tv));
		assertEquals("", text.getText().toString());
		// Cross-checks the server: the new-message request for the friend's id returns a list
		// whose first entry carries the sent text.
		List<?> got = (List<?>) call(new HttpNewMessageRequest(friend.getId() + "", KEEP)).getObject();
		assertEquals("明早七点出发", ((MessageInfo) got.get(0)).getContent());

		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView sessions = page(messages, 0);
		assertEquals(1, sessions.getAdapter().getCount());
		// The conversation row shows the last message in its username_tv view, so that view holds
		// the preview text here, not a name.
		assertEquals("明早七点出发", rowText(sessions, 0, R.id.username_tv));
		click(sessions, 0);
		// The row's click must start the chat with the friend's id in friendId, the same extra
		// that chat() passes.
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(friend.getId(), open.getIntExtra("friendId", 0));
	}

	/**
	 * Incoming path: a message saved only on the server shows nowhere until MessageService runs.
	 * After that, the main screen's badge and dot, the local DB, the already-open conversation
	 * list and the already-open chat must all show it.
	 */
	@Test
	public void messageFromAnotherUserArrivesThroughService() throws Exception {
		Person sender = register(newMobile(), "secret", "来信人");
		Person me = signIn("收信人");
		// Stored on the server and not in DBManager, so nothing local knows of it before the
		// service runs.
		call(new HttpMessageSaveRequest(message(sender.getId(), me.getId(), "我到楼下了"), KEEP));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The unread dot is taken as the third child of the mycarpool layout, which ties the test
		// to that layout's child order.
		View dot = ((RelativeLayout) main.findViewById(R.id.mycarpool)).getChildAt(2);
		View badge = main.findViewById(R.id.messages_num_tv);
		assertEquals(View.INVISIBLE, dot.getVisibility());
		assertEquals(View.INVISIBLE, badge.getVisibility());
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView sessions = page(messages, 0);
		SessionDetailActivity chat = chat(sender.getId());
		ListView lv = (ListView) chat.findViewById(R.id.session_lv);

		// Started with flags 0 and start id 1 only after the screens are built, so the test shows
		// that the service's result reaches screens that were already open.
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, dot.getVisibility());
		List<MessageInfo> stored = new ArrayList<MessageInfo>();
		// getMessge fills the passed list with the conversation between the two ids; exactly one
		// entry proves the service stored the message locally.
		DBManager.getInstance(main).getMessge(me.getId(), sender.getId(), stored);
		assertEquals(1, stored.size());
		assertEquals(1, sessions.getAdapter().getCount());
		assertEquals("我到楼下了", rowText(sessions, 0, R.id.username_tv));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("我到楼下了", rowText(lv, 0, R.id.content_tv));
		click(sessions, 0);
		assertEquals(sender.getId(), shadowOf(messages).getNextStartedActivity().getIntExtra("friendId", 0));
		// Stops the service so it does not keep running into later tests.
		service.destroy();
	}

	/**
	 * A long press on a conversation, once confirmed, must remove it from the list, from the local
	 * DB and from the server.
	 */
	@Test
	public void deleteConversationByLongPress() throws Exception {
		Person friend = register(newMobile(), "secret", "旧友");
		Person me = signIn("删会话");
		MessageInfo info = message(me.getId(), friend.getId(), "不去了");
		// Saved on both sides, so the delete has a copy to remove in each place.
		call(new HttpMessageSaveRequest(info, KEEP));
		DBManager.getInstance(app()).inserterMessage(info);

		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView sessions = page(messages, 0);
		assertEquals(1, sessions.getAdapter().getCount());
		longPressAndConfirm(sessions);
		waitFor(() -> sessions.getAdapter().getCount() == 0);
		List<MessageInfo> stored = new ArrayList<MessageInfo>();
		DBManager.getInstance(app()).getMessge(me.getId(), friend.getId(), stored);
		assertEquals(0, stored.size());
		// Nothing is left on the server for the friend's id either.
		assertEquals(0, ((List<?>) call(new HttpNewMessageRequest(friend.getId() + "", KEEP)).getObject()).size());
	}

	/**
	 * Row recycling: a view first bound for a user with a cached avatar must lose that bitmap when
	 * it is rebound for a user who has none.
	 */
	@Test
	public void recycledConversationRowDropsThePreviousAvatar() throws Exception {
		Person known = register(newMobile(), "secret", "熟人");
		Person unknown = register(newMobile(), "secret", "生人");
		Person me = signIn("两段会话");
		DBManager.getInstance(app()).inserterMessage(message(me.getId(), known.getId(), "一"));
		DBManager.getInstance(app()).inserterMessage(message(unknown.getId(), me.getId(), "二"));
		// A 3x3 bitmap cached under the known user's id only; the other user has no cached
		// picture.
		Bitmap face = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		CacheBitmap.getInstance().saveBmpToSd(known.getId() + "", face);
		ListView sessions = page(Robolectric.buildActivity(MessageActivity.class).setup().get(), 0);
		assertEquals(2, sessions.getAdapter().getCount());
		// Row order is not fixed, so the position is found by the preview text of the known user's
		// conversation.
		int pos = "一".equals(rowText(sessions, 0, R.id.username_tv)) ? 0 : 1;
		View row = sessions.getAdapter().getView(pos, null, sessions);
		assertSame(face, avatar(row));
		// Rebinds the same view for the other row; if the image stayed, the unknown user would
		// show the known user's picture.
		sessions.getAdapter().getView(1 - pos, row, sessions);
		assertNotSame(face, avatar(row));
	}

	/**
	 * Notice lifecycle: joining the owner's carpool on the server yields a notice that
	 * MessageService brings into page 1 as unread. Opening it shows the generated text, returning
	 * marks it read, and a long-press delete clears it from the list, the server and the local DB.
	 */
	@Test
	public void noticeArrivesOpensIsReadAndIsDeleted() throws Exception {
		Person joiner = register(newMobile(), "secret", "乘客甲");
		Person owner = signIn("车主乙");
		// Publishes a carpool for the signed-in owner; the returned entry's id is what the joiner
		// then takes part in.
		ResponseGetListsBean entry = (ResponseGetListsBean) call(new HttpPublicRequest(new PublicBean(owner.getId() + "",
				"1-1-1", "1-2-4", "广东省广州市天河区", "广东省深圳市南山区", "", "", "2026-02-01 08:00", "3", "20", "1"),
				KEEP)).getObject();
		// The participate call must answer with code 0 before anything is checked on screen.
		assertEquals(0, call(new HttpParticipateRequest(entry.getId() + "", joiner.getId() + "", KEEP)).getCode());

		// The controller is kept so the activity can be cycled after the detail screen opens.
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
		ListView notices = page(controller.get(), 1);
		assertEquals(0, notices.getAdapter().getCount());
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		waitFor(() -> notices.getAdapter().getCount() == 1);
		// The service is stopped once the single notice has arrived, so later steps act on the
		// list alone.
		service.destroy();
		assertEquals("拼车通知", rowText(notices, 0, R.id.notice_item_title_tv));
		assertEquals("未读", rowText(notices, 0, R.id.notice_item_isread_tv));

		click(notices, 0);
		// The detail text joins the joiner's nickname with the entry's from and to places,
		// separated by a dash.
		NoticeDetailActivity detail = next(controller.get(), NoticeDetailActivity.class);
		assertEquals("乘客甲参加了您的拼车: 广东省广州市天河区-广东省深圳市南山区",
				((TextView) detail.findViewById(R.id.notice_content_tv)).getText().toString());
		// The read mark is checked only after the activity comes back through stop, restart and
		// resume, as it would on returning from the detail screen.
		controller.pause().stop().restart().start().resume();
		assertEquals("已读", rowText(notices, 0, R.id.notice_item_isread_tv));

		longPressAndConfirm(notices);
		waitFor(() -> notices.getAdapter().getCount() == 0);
		// After the delete, the owner's notice list on the server is empty.
		assertEquals(0, ((List<?>) call(new HttpGetListsRequest(owner.getId() + "", KEEP)).getObject()).size());
		List<Notice> stored = new ArrayList<Notice>();
		DBManager.getInstance(app()).quaryNotice(stored, owner.getId() + "");
		assertEquals(0, stored.size());
	}

	/**
	 * A notice exists only in the local DB, never on the server. Deleting it must fail with the
	 * retry toast and leave the row in place.
	 */
	@Test
	public void refusedNoticeDeleteKeepsTheNotice() throws Exception {
		Person me = signIn("删通知");
		Notice notice = new Notice();
		// Adding the user's id keeps the notice id distinct between users.
		notice.setNoticeId(900000 + me.getId());
		notice.setTitle("旧通知");
		notice.setUserId(me.getId() + "");
		DBManager.getInstance(app()).inserterNotice(notice);

		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView notices = page(messages, 1);
		longPressAndConfirm(notices);
		waitFor(() -> "删除失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, notices.getAdapter().getCount());
	}

	/**
	 * Each tab text moves the pager: notice_text to page 1, activity_text to page 2 and
	 * message_text to page 0. The selected tab's text turns white while the others do not.
	 */
	@Test
	public void tabsSwitchBetweenThePages() throws Exception {
		signIn("翻页人");
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ViewPager pager = (ViewPager) messages.findViewById(R.id.viewpager);
		TextView notice = (TextView) messages.findViewById(R.id.notice_text);
		TextView action = (TextView) messages.findViewById(R.id.activity_text);
		int white = messages.getResources().getColor(R.color.white);

		notice.performClick();
		assertEquals(1, pager.getCurrentItem());
		action.performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(white, action.getCurrentTextColor());
		assertTrue(notice.getCurrentTextColor() != white);
		// A new user has nothing on page 2, so its view tree must contain the message_action_empty
		// string somewhere; the view's toString serves as the failure message.
		View page = ((MainViewPagerAdapter) pager.getAdapter()).getItem(2).getView();
		assertTrue(page.toString(), hasText(page, messages.getString(R.string.message_action_empty)));
		messages.findViewById(R.id.message_text).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(white, ((TextView) messages.findViewById(R.id.message_text)).getCurrentTextColor());
	}

	/**
	 * Depth-first search for a TextView whose text equals the string exactly. A TextView is only
	 * compared, never searched further, and a view that is neither a TextView nor a ViewGroup
	 * gives false.
	 */
	private static boolean hasText(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
