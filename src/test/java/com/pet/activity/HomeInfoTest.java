/*
 * Exercises the hospital, notice and pet school screens against the stub servers. It uses the
 * list, open and comment steps from HomePostsTest and the navigation steps from PetSteps. Two
 * tests each log in a new mobile user, post through the screens, and check that lists and counters
 * read the new question or comment back. The third clears the user: reading still works, but
 * posting asks for a login. Each test ends by stopping the long connection its login started.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.login;
import static com.pet.AppTestSupport.logout;
import static com.pet.AppTestSupport.servers;
import static com.pet.AppTestSupport.until;
import static com.pet.activity.HomePostsTest.comment;
import static com.pet.activity.HomePostsTest.first;
import static com.pet.activity.HomePostsTest.open;
import static com.pet.activity.HomePostsTest.row;
import static com.pet.activity.HomePostsTest.rows;
import static com.pet.activity.PetSteps.back;
import static com.pet.activity.PetSteps.next;
import static com.pet.activity.PetSteps.tap;
import static com.pet.activity.PetSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.common.net.vo.Affiche;
import com.common.net.vo.School;
import com.common.net.vo.UHospital;
import com.pet.util.Utils;

/** Hospitals, notices and the pet school: the operator's pages, questions and comments. */
@RunWith(RobolectricTestRunner.class)
public class HomeInfoTest {

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void questionAskedAfterTheDisclaimerIsListedInItsDepartmentAndCommented() throws Exception {
		// Each test registers a number of its own, because the stub servers are created once and
		// servers() does not reset their store.
		login("13900001541", "secret1");
		HomeHospitalActivity menu = Robolectric.buildActivity(HomeHospitalActivity.class).setup().get();
		tap(menu.findViewById(R.id.home_hospital_shengming_button));
		HomeHospitalShengMing disclaimer = next(menu, HomeHospitalShengMing.class);
		// The disclaimer is a page packaged in the app's assets, loaded into a WebView.
		assertEquals("file:///android_asset/hospital_mianze.htm",
				shadowOf((WebView) disclaimer.findViewById(R.id.hospital_shengming_webview)).getLastLoadedUrl());
		shadowOf(menu).getNextStartedActivity();
		tap(menu.findViewById(R.id.home_hospital_common_service));
		Intent chat = shadowOf(menu).getNextStartedActivity();
		// The service button opens the chat library's conversation screen directly. The title
		// travels as a query parameter of the intent's data URI.
		assertEquals(io.rong.imkit.activity.ConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(menu.getString(R.string.home_hospital_kef), chat.getData().getQueryParameter("title"));

		tap(menu.findViewById(R.id.hospital_birth_textview));
		HomeHospitalDetailActivity obstetrics = next(menu, HomeHospitalDetailActivity.class);
		ListView rows = rows(obstetrics, R.id.hospital_detail_listview);
		// An empty department shows an empty view whose text invites the user to publish.
		until(() -> rows.getEmptyView() != null);
		assertEquals(obstetrics.getString(R.string.click_publish_try), text(rows.getEmptyView().findViewById(R.id.common_when_no_data_textview)));
		tap(obstetrics.findViewById(R.id.title_right_textview));
		HomeHospitalQuestionActivity ask = next(obstetrics, HomeHospitalQuestionActivity.class);
		tap(ask.findViewById(R.id.question_submit_button));
		// A question with no content is refused with a toast before anything is sent.
		assertEquals(ask.getString(R.string.home_hospital_question_toast), ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.question_content_edittext)).setText("My cat sneezes");
		tap(ask.findViewById(R.id.question_submit_button));
		until(ask::isFinishing);
		back(obstetrics, ask);
		// first gives the item at position 1, after the header, once the adapter holds more than a
		// header and a footer.
		until(() -> first(rows) != null);
		assertEquals("My cat sneezes", ((UHospital) first(rows)).getContent());
		// Row 1 is the new question, and its poster is shown by the mobile number that registered.
		assertEquals("13900001541", text(row(rows, 1).findViewById(R.id.hospital_username_textview)));

		HomeHospitalCommentActivity question = open(obstetrics, rows, HomeHospitalCommentActivity.class);
		comment(question, "Keep her warm ");
		// Once commented, the question's attention label ends in 1, and its list grows to four
		// rows: header, question, comment, footer.
		until(() -> text(question, R.id.hospital_child_attention_textview).endsWith("1"));
		until(() -> rows(question, R.id.hospital_child_comment_listview).getAdapter().getCount() == 4);
		tap(question.findViewById(R.id.title_back_textview));
		back(obstetrics, question);
		// Back on the department list, the row's comment counter shows the one comment.
		assertEquals("1", text(row(rows, 1).findViewById(R.id.hospital_comment_textview)));

		// each department lists its own questions
		tap(menu.findViewById(R.id.hospital_general_textview));
		HomeHospitalDetailActivity general = next(menu, HomeHospitalDetailActivity.class);
		ListView generalRows = rows(general, R.id.hospital_detail_listview);
		until(() -> first(generalRows) != null);
		// Positions 1 to count minus 2 skip the header and the footer, so every question in the
		// general department is checked.
		for (int i = 1; i < generalRows.getAdapter().getCount() - 1; i++) {
			assertTrue(!"My cat sneezes".equals(((UHospital) generalRows.getAdapter().getItem(i)).getContent()));
		}
	}

	@Test
	public void noticeIsReadAndCommented() throws Exception {
		login("13900001551", "secret1");
		HomeNoticeActivity list = Robolectric.buildActivity(HomeNoticeActivity.class).setup().get();
		ListView rows = rows(list, R.id.notice_pulltorefreshlistview);
		until(() -> first(rows) != null);
		Affiche newest = (Affiche) first(rows);
		// The seed data's newest notice comes first.
		assertEquals("夏季防暑提示", newest.getTitle());
		// Position 1 is the first notice, after the header.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		HomeNoticeDetailActivity notice = next(list, HomeNoticeDetailActivity.class);
		assertEquals("2024-06-15 08:30", text(notice, R.id.home_notice_detail_time_textview));
		String counted = notice.getString(R.string.globar_comment) + ":";
		comment(notice, "Noted ");
		// The label is the comment word, a colon and the notice's earlier count plus one; with a
		// seeded count of 2 it must read the word followed by ":3".
		until(() -> text(notice, R.id.home_notice_detail_comment_count_textview).equals(counted + (newest.getComment() + 1)));
		ListView comments = rows(notice, R.id.adopt_detail_comment_listview);
		// More than header, notice and footer means the comment has arrived. Row 2, the newest, is
		// the typed text followed by the panel's first emoji.
		until(() -> comments.getAdapter().getCount() > 3);
		assertEquals("Noted \uD83D\uDE00", text(row(comments, 2).findViewById(R.id.adopt_detail_connent_textview)));
	}

	@Test
	public void visitorReadsTheSchoolByTopicButMustLogInToPost() throws Exception {
		// Only points the app at the servers, without registering anyone. Clearing the user makes
		// this a visitor.
		servers();
		Utils.setUser(null);
		HomeSchoolActivity school = Robolectric.buildActivity(HomeSchoolActivity.class).setup().get();
		tap(school.findViewById(R.id.school_food_textview));
		HomeSchoolChildActivity feeding = next(school, HomeSchoolChildActivity.class);
		// The child screen's title is entry 1 of the school type array, the topic that was tapped.
		assertEquals(school.getResources().getStringArray(R.array.activity_school_type)[1], text(feeding, R.id.title_name_textview));
		ListView rows = rows(feeding, R.id.school_pulltorefreshlistview);
		until(() -> first(rows) != null);
		// Three rows: header, the single article under this topic, footer.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("饮食禁忌", ((School) first(rows)).getTitle());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		HomeSchoolDetailActivity article = next(feeding, HomeSchoolDetailActivity.class);
		assertEquals("饮食禁忌", text(article, R.id.title_name_textview));
		// The article body is handed to the WebView as data with a base URL, not loaded from a
		// link.
		assertEquals(((School) first(rows)).getContent(), shadowOf((WebView) article.findViewById(R.id.school_content_webview)).getLastLoadDataWithBaseURL().data);
		tap(school.findViewById(R.id.school_doctor_imageview));
		next(school, HomeHospitalActivity.class);

		HomeAdoptActivity adoption = Robolectric.buildActivity(HomeAdoptActivity.class).setup().get();
		tap(adoption.findViewById(R.id.title_right_textview));
		// Publishing an adoption as a visitor is refused with the login toast.
		assertEquals(adoption.getString(R.string.globar_login_toast), ShadowToast.getTextOfLatestToast());
		HomeNoticeActivity notices = Robolectric.buildActivity(HomeNoticeActivity.class).setup().get();
		ListView noticeRows = rows(notices, R.id.notice_pulltorefreshlistview);
		until(() -> first(noticeRows) != null);
		HomeNoticeDetailActivity notice = open(notices, noticeRows, HomeNoticeDetailActivity.class);
		((EditText) notice.findViewById(R.id.layout_comment_edittext)).setText("Hello");
		tap(notice.findViewById(R.id.layout_submit_button));
		// Commenting on a notice as a visitor gets the same login toast.
		assertEquals(notice.getString(R.string.globar_login_toast), ShadowToast.getTextOfLatestToast());
	}
}
