/*
 * Drives the consultation and complaint screens reached from the 我的事务 tab against a backend
 * started for each test, and checks what the lists and detail screens show and what the backend
 * stores after a form is sent. Most tests start the host at an edition number, log in through
 * Steps.myAffairs and follow each started screen with Steps.next. The @After hook stops the host
 * so the next test starts fresh. The private helpers tap list rows by adapter position, read view
 * texts, confirm a form's result dialog and take the newest stored record.
 */
package cn.com.evsaria.obh.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import cn.com.evsaria.common.DownServer;
import cn.com.evsaria.obh.Host;
import cn.com.evsaria.obh.HostApplication;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.R;

/** My consultations and complaints from the 我的事务 tab, their details, and asking a new one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(application = HostApplication.class)
public class MessagesTest {
	/**
	 * Backend of the current test, set by open and read to check what the app sent; the test that
	 * starts the host itself leaves it unset.
	 */
	private Backend b;

	/**
	 * JUnit runs this after every test, failed ones included, so the host is stopped before the
	 * next test starts one.
	 */
	@After
	public void stop() {
		Host.stop();
	}

	/**
	 * Starts the host at the given edition, logs in on the 我的事务 tab, clicks the row with the given
	 * view id and returns the screen that the click started; it assigns the backend field as a
	 * side effect.
	 */
	private MyMessageActivity open(int edition, int row) throws Exception {
		b = Host.start(edition);
		Activity main = Steps.myAffairs(Host.launch(), "zhangsan", "123456");
		main.findViewById(row).performClick();
		return Steps.next();
	}

	@Test
	public void consultationsListedShownAndAsked() throws Exception {
		final MyMessageActivity messages = open(4, R.id.rl_mymessage);
		final ListView list = (ListView) messages.findViewById(R.id.listView);
		// The list fills from a request, so the row count is polled rather than read once.
		Host.until(() -> MyAffairsTest.rowsOf(list).size() == 2);
		assertEquals("身份证异地办理需要什么材料？", MyAffairsTest.rowsOf(list).get(0).get(0));
		// The second row is not yet answered; it gets its answer on the backend below, after the
		// list has already loaded.
		assertTrue(MyAffairsTest.rowsOf(list).get(1).contains("未回复"));

		// tap takes adapter positions, which count the list's header, so 1 and 2 open the first
		// and second consultations listed.
		tap(list, 1);
		MyMessageInfoActivity info = Steps.next();
		assertEquals("可以，请携带户口簿到任一受理窗口办理。", text(info, R.id.tv_responese));
		assertEquals("2016-04-02", text(info, R.id.tv_anwstime));

		// answered after the list was loaded: the detail asks for the reply itself
		Map<String, Object> second = b.store().getConsultations().get(1);
		// The map is edited in place in the backend's store, so the detail screen's own request
		// gets the reply while the list still shows the old row.
		second.put("answer", "审核需要20个工作日。");
		second.put("answerDate", "2016-04-21");
		tap(list, 2);
		final MyMessageInfoActivity fetched = Steps.next();
		// The reply comes from a request made by the detail screen, so its text is polled until it
		// matches.
		Host.until(() -> text(fetched, R.id.tv_responese).equals("审核需要20个工作日。"));

		// Menu item 1 on the list opens the form for a new consultation.
		shadowOf(messages).clickMenuItem(1);
		MyDoMessageActivity ask = Steps.next();
		// Name, phone and address arrive filled in from the logged-in account.
		assertEquals("张三", text(ask, R.id.edt_username));
		assertEquals("13800000001", text(ask, R.id.edt_userphone));
		assertEquals("市桥街光明路1号", text(ask, R.id.edt_useraddreess));
		Steps.type(ask, R.id.edt_messagetile, "户口迁移要多久？");
		Steps.type(ask, R.id.edt_messagecontent, "材料齐全的情况下多久可以办好？");
		submitted(ask, "您的咨询我们已收到，感谢您的咨询。");
		// A new consultation is appended to the store, so the last entry is the one just sent; its
		// user is the login account, not the shown name.
		Map<String, Object> asked = last(b.store().getConsultations());
		assertEquals("户口迁移要多久？", asked.get("title"));
		assertEquals("zhangsan", asked.get("user"));
		assertEquals("市桥街光明路1号", asked.get("address"));
	}

	@Test
	public void complaintsListedShownAndMadeToADepartment() throws Exception {
		// The complaints row opens the same list screen, here holding one complaint.
		final MyMessageActivity complaints = open(5, R.id.rl_mycompnit);
		final ListView list = (ListView) complaints.findViewById(R.id.listView);
		Host.until(() -> MyAffairsTest.rowsOf(list).size() == 1);
		tap(list, 1);
		MyComplaitInfoActivity info = Steps.next();
		assertEquals("市公安局", text(info, R.id.tv_tsdept));
		assertEquals("已增开窗口，感谢您的监督。", text(info, R.id.tv_tsresponese));
		assertEquals("2016-04-07", text(info, R.id.tv_tsanwstime));

		shadowOf(complaints).clickMenuItem(1);
		final MyDoMessageActivity complain = Steps.next();
		final Spinner depts = (Spinner) complain.findViewById(R.id.spn_dept);
		// The department spinner fills from a request; all four entries are awaited before
		// position 1 is picked.
		Host.until(() -> depts.getCount() == 4);
		Steps.choose(complain, R.id.spn_dept, 1);
		assertEquals("市民政局", depts.getSelectedItem());
		Steps.type(complain, R.id.edt_messagetile, "窗口服务态度差");
		Steps.type(complain, R.id.edt_messagecontent, "工作人员不耐烦。");
		submitted(complain, "您的投诉我们已收到，感谢您的反馈。");
		Map<String, Object> made = last(b.store().getComplaints());
		// The stored complaint carries both the code and the name of the picked department.
		assertEquals("D02", made.get("unitCode"));
		assertEquals("市民政局", made.get("unitName"));
		assertEquals("zhangsan", made.get("user"));
	}

	/** The department list could not be had: its error row can be picked, and is no department. */
	@Test
	public void aComplaintFormWithoutItsDepartmentsStaysUsable() throws Exception {
		// The backend is started but not kept, because no stored record is checked here.
		Host.start(5);
		DownServer down = new DownServer();
		try {
			// Pointing the app's URL at a DownServer makes the department request fail; finally
			// stops that server even when an assertion fails.
			HttpClientContext.getInstance().setAppUrl(down.url());
			// The form is started directly with flag set to true, which gives it the department
			// spinner, and no login is needed.
			Activity complain = Host.follow(new Intent(RuntimeEnvironment.getApplication(), MyDoMessageActivity.class).putExtra("flag", true));
			final Spinner depts = (Spinner) complain.findViewById(R.id.spn_dept);
			// After the failure the adapter holds one entry instead of departments.
			Host.until(() -> depts.getAdapter().getCount() == 1);
			// Picking that single entry must not break the form; the selection listener runs at
			// the next frame.
			Steps.choose(complain, R.id.spn_dept, 0);
			assertEquals("网络异常", depts.getAdapter().getItem(0));
		} finally {
			down.stop();
		}
	}

	@Test
	public void anEmptyTitleIsRefused() throws Exception {
		// Only the form is used, so the list is not waited for.
		MyMessageActivity messages = open(1, R.id.rl_mymessage);
		shadowOf(messages).clickMenuItem(1);
		MyDoMessageActivity ask = Steps.next();
		Steps.type(ask, R.id.edt_messagecontent, "内容");
		// The content is filled but the title is left empty, which sets an error on the title
		// field.
		Steps.click(ask, R.id.btn_messagesubmit);
		assertNotNull(((EditText) ask.findViewById(R.id.edt_messagetile)).getError());
		// The button stays shown and the store still holds its two consultations, so nothing was
		// sent.
		assertEquals(View.VISIBLE, ask.findViewById(R.id.btn_messagesubmit).getVisibility());
		assertEquals(2, b.store().getConsultations().size());
	}

	private static void tap(ListView list, int position) {
		// The list's children are only the rows on screen, so the child index is the position
		// minus the first visible position; Host.idle then lets the started screen and posted work
		// run.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		Host.idle();
	}

	/**
	 * Clicks submit, polls until the latest alert dialog shows exactly the given message, confirms
	 * it with the positive button and checks that the form then finishes; a dialog with any other
	 * message keeps the poll waiting.
	 */
	private static void submitted(MyDoMessageActivity form, final String message) throws Exception {
		Steps.click(form, R.id.btn_messagesubmit);
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(form.isFinishing());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Map<String, Object> last(List<Map<String, Object>> l) {
		// Throws on an empty list, since index -1 is out of range.
		return l.get(l.size() - 1);
	}
}
