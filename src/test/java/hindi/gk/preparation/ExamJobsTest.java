package hindi.gk.preparation;

import static hindi.gk.preparation.Helpers.idleUntil;
import static hindi.gk.preparation.Helpers.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import hindi.gk.preparation.ExamTest.QuestionFragment;
import hindi.gk.preparation.ExamTest.QuestionState;
import hindi.gk.preparation.ExamTest.ReportActivity;
import hindi.gk.preparation.ExamTest.TestQuesActivity;
import hindi.gk.preparation.ExamTest.TestReviewActivity;
import hindi.gk.preparation.Service.NotifyService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The exam trainer: home, exam lists, the modes, the report, the review and the reminder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExamJobsTest {

    private static Intent exam(Class<?> screen, String examName) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ExamName", examName)
                .putExtra("QuestionIdentifier", "q").putExtra("OptionCount", 5)
                .putExtra("AnswerIdentifier", "an").putExtra("QuestionId", "qid");
    }

    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RadioGroup radios(View page) {
        View options = page.findViewById(R.id.TOptiongroup) != null ? page.findViewById(R.id.TOptiongroup) : page.findViewById(R.id.ROptiongroup);
        return (RadioGroup) ((ViewGroup) ((ViewGroup) options).getChildAt(0)).getChildAt(0);
    }

    private static RadioButton option(View page, String text) {
        RadioGroup group = radios(page);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).getText().toString().equals(text)) return (RadioButton) group.getChildAt(i);
        }
        throw new AssertionError("no option " + text);
    }

    private static Question question(String right, String... options) {
        Question question = new Question(RuntimeEnvironment.getApplication());
        question.id = "1";
        question.text = "यह किस वर्ष हुआ?";
        for (String text : options) {
            Option option = new Option();
            option.text = text;
            option.isCorrect = text.equals(right);
            question.options.add(option);
        }
        return question;
    }

    private static ExamActivity examList(MainActivity home, String tag) {
        home.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
        Intent intent = next(home);
        assertEquals(tag, intent.getStringExtra("Tag"));
        return Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
    }

    private static Intent open(ExamActivity list, String exam) {
        ListView listView = list.findViewById(R.id.listViewExamsName);
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.getItemAtPosition(i).equals(exam)) listView.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return next(list);
    }

    @Test
    public void startShowsCategoriesAndSchedulesTheReminderOnce() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(texts(home.getWindow().getDecorView()).containsAll(List.of("इतिहास", "भूगोल", "Sign in with Google")));
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        shadowOf(alarms).getScheduledAlarms().clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void categoryListsTheExamsWhoseNamesHoldAPartOfItsTag() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView history = examList(home, "History").findViewById(R.id.listViewExamsName);
        assertEquals(4, history.getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < history.getCount(); i++) {
            rows.add(((TextView) history.getAdapter().getView(i, null, history)).getText().toString());
        }
        assertTrue(rows.contains("History Practice Set"));
        // the TextView of a category opens it as well; its tag has two dot-separated parts
        ViewGroup row = (ViewGroup) home.findViewById(android.R.id.content).findViewWithTag("Geography.Rivers").getParent();
        row.getChildAt(1).performClick();
        ExamActivity geography = Robolectric.buildActivity(ExamActivity.class, next(home)).setup().get();
        ListView list = geography.findViewById(R.id.listViewExamsName);
        assertEquals(2, list.getCount());
        assertTrue(List.of(list.getItemAtPosition(0), list.getItemAtPosition(1)).contains("XM_Rivers of India"));
    }

    @Test
    public void examKindsOpenTheirModesAndTheMenuOpensAllApps() {
        ExamActivity list = examList(Robolectric.buildActivity(MainActivity.class).setup().get(), "History");
        assertNull(open(list, "XM_History Practice Set"));
        click(DialogInterface.BUTTON_NEGATIVE);
        Intent practice = next(list);
        assertEquals(QuestionListActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("XM_History Practice Set.txt", practice.getStringExtra("ExamName"));
        open(list, "XM_History Practice Set");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(TestQuesActivity.class.getName(), next(list).getComponent().getClassName());
        assertEquals(TestQuesActivity.class.getName(), open(list, "XE_History Timed Test").getComponent().getClassName());
        Intent article = open(list, "TH_History Mughal Empire");
        assertEquals(TheoryArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("TH_History Mughal Empire.txt", article.getStringExtra("ArticleName"));
        assertEquals(QuestionListActivity.class.getName(), open(list, "GK_History One Liners").getComponent().getClassName());
        shadowOf(list).clickMenuItem(R.id.allapps);
        assertEquals(allappspage.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void practiceModeShowsEveryQuestionAndJudgesAPick() {
        QuestionListActivity practice = Robolectric.buildActivity(QuestionListActivity.class,
                exam(QuestionListActivity.class, "XM_History Practice Set.txt")).setup().get();
        ViewPager pager = practice.findViewById(R.id.myTRpager);
        assertEquals(5, pager.getAdapter().getCount());
        View page = practice.getSupportFragmentManager().getFragments().get(0).getView();
        // the unused fifth option is not offered
        assertEquals(4, radios(page).getChildCount());
        option(page, "सरदार पटेल").performClick();
        assertEquals("Wrong Answer", ((TextView) page.findViewById(R.id.txtReviewAnswer)).getText().toString());
        option(page, "जवाहरलाल नेहरू").performClick();
        assertEquals("Answer:जवाहरलाल नेहरू", ((TextView) page.findViewById(R.id.txtReviewAnswer)).getText().toString());
    }

    @Test
    public void theoryArticleShowsTheAssetText() {
        TheoryArticleActivity article = Robolectric.buildActivity(TheoryArticleActivity.class,
                new Intent().putExtra("ArticleName", "TH_History Mughal Empire.txt")).setup().get();
        String shown = String.join("\n", texts(article.getWindow().getDecorView()));
        assertTrue(shown.contains("मुगल साम्राज्य की स्थापना 1526 में बाबर ने"));
    }

    private ActivityController<TestQuesActivity> startTest() throws InterruptedException {
        ActivityController<TestQuesActivity> test = Robolectric.buildActivity(TestQuesActivity.class,
                exam(TestQuesActivity.class, "XE_History Timed Test.txt")).setup();
        ViewPager pager = test.get().findViewById(R.id.myQTApager);
        idleUntil(() -> pager.getAdapter() != null);
        return test;
    }

    @Test
    public void timedTestCountsAnswersIntoTheReportOnSubmit() throws Exception {
        TestQuesActivity test = startTest().get();
        ViewPager pager = test.findViewById(R.id.myQTApager);
        assertEquals(4, pager.getAdapter().getCount());
        QuestionFragment first = (QuestionFragment) test.getSupportFragmentManager().getFragments().get(0);
        option(first.getView(), first.getArguments().getString("optCorrect")).performClick();
        test.findViewById(R.id.btnSubmit).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        Intent report = next(test);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra("Correct", -1));
        assertEquals(0, report.getIntExtra("Incorrect", -1));
        assertEquals(3, report.getIntExtra("NotAttempt", -1));
        // the review list holds the test's questions in page order, with the pick
        assertEquals(first.getArguments().getString("optCorrect"),
                TestReviewActivity.reviewList.get(0).question.options.get(TestReviewActivity.reviewList.get(0).selectedAnswer).text);
        // submitting stops the timer, so running out of time opens no second report
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4 * 30 + 1));
        assertNull(next(test));
        // a wrong option that holds the right one's text is still wrong
        QuestionFragment page = QuestionFragment.newInstance("Question 1", question("1942", "1942", "1942 के बाद"));
        test.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        option(page.getView(), "1942 के बाद").performClick();
        assertEquals(0, page.answerResult);
    }

    @Test
    public void aTestWhoseQuestionsFailToLoadSaysSoAndSubmitsNothing() throws Exception {
        TestQuesActivity test = Robolectric.buildActivity(TestQuesActivity.class,
                exam(TestQuesActivity.class, "XE_Missing Test.txt")).setup().get();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fail"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        test.findViewById(R.id.btnSubmit).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertNull(next(test));
    }

    @Test
    public void submitAsksFirstAndTheTimeRunningOutSubmits() throws Exception {
        TestQuesActivity test = startTest().get();
        test.findViewById(R.id.btnSubmit).performClick();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(next(test));
        // 30 s a question
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4 * 30 - 2));
        assertNull(next(test));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent report = next(test);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(4, report.getIntExtra("NotAttempt", -1));
    }

    @Test
    public void reportLeadsHomeToTheReviewAndToTheStore() {
        Intent counts = new Intent().putExtra("Correct", 2).putExtra("Incorrect", 1).putExtra("NotAttempt", 1);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, counts).setup().get();
        // the chart's slices are sized by the counts, in green, red and yellow
        View chart = report.findViewById(R.id.reportchart);
        chart.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 300, 200);
        Bitmap drawn = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(drawn));
        Map<Integer, Integer> pixels = new HashMap<>();
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 300; x++) pixels.merge(drawn.getPixel(x, y), 1, Integer::sum);
        }
        int green = pixels.getOrDefault(Color.GREEN, 0);
        assertTrue(green > 1000);
        assertEquals(green / 2.0, pixels.getOrDefault(Color.RED, 0), green * 0.1);
        assertEquals(green / 2.0, pixels.getOrDefault(Color.YELLOW, 0), green * 0.1);
        report.findViewById(R.id.btnDetail).performClick();
        assertEquals(TestReviewActivity.class.getName(), next(report).getComponent().getClassName());
        report.LinkToQuhasa(null);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.example.partnerapp"));
        report.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(report).getComponent().getClassName());
        assertTrue(report.isFinishing());
    }

    @Test
    public void reviewShowsThePickTheLinkAndShares() throws Exception {
        TestReviewActivity.reviewList = new ArrayList<>();
        for (Question question : new Question(RuntimeEnvironment.getApplication()).parseQuestions("q", 5, "an", "XE_History Timed Test.txt", "qid")) {
            TestReviewActivity.reviewList.add(new QuestionState(question));
        }
        TestReviewActivity.reviewList.get(0).selectedAnswer = 0;
        TestReviewActivity review = Robolectric.buildActivity(TestReviewActivity.class).setup().get();
        View page = review.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(option(page, "अशोक").isChecked());
        assertEquals("Wrong Answer", ((TextView) page.findViewById(R.id.txtReviewAnswer)).getText().toString());
        page.findViewById(R.id.buttonWebViewFragment).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(web.getDataString().endsWith("/id/201"));
        page.findViewById(R.id.btnshareQsn).performClick();
        Intent share = (Intent) next(review).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("मौर्य साम्राज्य के संस्थापक कौन थे?\n1- अशोक\n2- चंद्रगुप्त मौर्य"));
        assertTrue(text.endsWith(review.getString(R.string.ShareFooterContent)));
        // a marked-up right option is judged by the text it shows; with no right option, a pick is wrong
        TestReviewActivity.reviewList = new ArrayList<>(List.of(new QuestionState(question("<b>1757</b>", "<b>1757</b>", "1764")),
                new QuestionState(question(null, "1757", "1764"))));
        review = Robolectric.buildActivity(TestReviewActivity.class).setup().get();
        List<android.support.v4.app.Fragment> pages = review.getSupportFragmentManager().getFragments();
        option(pages.get(0).getView(), "1757").performClick();
        assertEquals("Answer:1757", ((TextView) pages.get(0).getView().findViewById(R.id.txtReviewAnswer)).getText().toString());
        option(pages.get(1).getView(), "1764").performClick();
        assertEquals("Wrong Answer", ((TextView) pages.get(1).getView().findViewById(R.id.txtReviewAnswer)).getText().toString());
    }

    @Test
    public void reminderPostsTodaysQuizThatOpensATest() {
        Context app = RuntimeEnvironment.getApplication();
        new AlarmReceiverTask().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertEquals(NotifyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Today's Quiz", shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle());
        // each pick is an exam file, never an article or another asset
        for (int i = 0; i < 30; i++) {
            service.onStartCommand(null, 0, i);
            Intent test = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
            assertEquals(TestQuesActivity.class.getName(), test.getComponent().getClassName());
            String name = test.getStringExtra("ExamName");
            assertTrue(name, name.endsWith(".txt") && !name.startsWith("TH"));
        }
    }

    @Test
    public void allAppsPageOpensAnAppsStorePage() {
        allappspage page = Robolectric.buildActivity(allappspage.class).setup().get();
        ListView apps = (ListView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        apps.performItemClick(null, 0, 0);
        Intent store = next(page);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.example.partnerapp"));
    }

    @Test
    public void questionFilesSkipUnusedOptionsAndKeepSubjectiveAnswers() throws Exception {
        Question reader = new Question(RuntimeEnvironment.getApplication());
        List<Question> questions = reader.parseQuestions("q", 5, "an", "XM_History Practice Set.txt", "qid");
        assertEquals(5, questions.size());
        Question plassey = questions.get(3);
        assertEquals("104", plassey.id);
        assertEquals(List.of("1757", "1764", "null", "null", "null"), List.of(plassey.options.stream().map(o -> o.text).toArray()));
        assertTrue(plassey.options.get(0).isCorrect);
        Question subjective = questions.get(4);
        assertEquals(1, subjective.options.size());
        assertTrue(subjective.options.get(0).isCorrect);
        // fewer questions than asked for: all of them, once each
        List<Question> picked = reader.pickRandom(questions, 20);
        assertEquals(5, picked.size());
        assertTrue(picked.containsAll(questions));
        assertEquals(2, reader.pickRandom(questions, 2).size());
    }
}
