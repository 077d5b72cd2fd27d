/*
 * Runs a timed test. Questions are parsed in the background and the test's set is chosen by
 * pickRandom with a count of 20. Each becomes a QuestionFragment page, and a matching
 * QuestionState goes into TestReviewActivity.reviewList for later review. Once the pages exist, a
 * countdown of 30 seconds per question starts and submits the test when it ends; the user can also
 * submit through a confirmation dialog. Submitting shows an interstitial ad if one is ready, and
 * ReportActivity opens with the tallied counts either straight away or when the ad closes.
 */
package hindi.gk.preparation.ExamTest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import hindi.gk.preparation.Question;
import hindi.gk.preparation.QuestionPagerAdapter;
import hindi.gk.preparation.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TestQuesActivity extends android.support.v7.app.AppCompatActivity {
    ProgressDialog progressDialog;
    /**
     * Application context, used for the failure Toast in onPostExecute.
     */
    Context context;
    /**
     * Written on the background thread and read in onPostExecute, which runs only after
     * doInBackground has returned.
     */
    List<Question> questions;
    QuestionPagerAdapter adapter;
    TextView timerText;
    private AdView adView;
    /**
     * The test length scales with the question count: 20 questions give 600 seconds.
     */
    int secondsPerQuestion=30;
    CountDownTimer timer;

    /*Load questions*/
    private void loadQuestions(final int selItemPosition, final String ExamName, final String urlQuestion, final int OptionCount,
                               final String urlAnswer, final String QuestionsId){
        final ViewPager viewPager=(ViewPager)findViewById(R.id.myQTApager);
        progressDialog.show();
        AsyncTask<Void,Void,String> loadQuestions=new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... args) {
                String message="";
                try {
                    Question question = new Question(getApplicationContext());
                    ArrayList<Question> questions_temp = question.parseQuestions(urlQuestion, OptionCount, urlAnswer, ExamName, QuestionsId);
                    questions = question.pickRandom(questions_temp, 20);
                } catch (Exception e) {
                    // onPostExecute dismisses the dialog on the main thread.
                    e.printStackTrace();
                    message = "Fail :" + e.getMessage();
                }
                return message;
            }
            @Override
            protected void onPostExecute(String result) {
                // Closes the dialog that was shown when loading began.
                progressDialog.hide();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Any text containing "Fail" stops setup, so no pager and no timer are created; the
                // failure is shown instead.
                if (result.contains("Fail")) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    List<Fragment> fragments = new Vector<Fragment>();
                    for (int i = 0; i < questions.size(); i++) {
                        // The review list receives each QuestionState in page order, so review
                        // page i shows test question i.
                        TestReviewActivity.reviewList.add(new QuestionState(questions.get(i)));
                        fragments.add(QuestionFragment.newInstance("Question " + (i + 1), questions.get(i)));
                    }
                    adapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(selItemPosition);
                    // Duration in milliseconds is 30 × question count × 1000, ticking once per
                    // second.
                    timer = new CountDownTimer(secondsPerQuestion*questions.size()*1000, 1000) {
                        @Override
                        public void onTick(long millisUntilfinished) {
                            long seconds = (millisUntilfinished / 1000L);
                            // Formats the remaining seconds as hours:minutes:seconds, for example
                            // 3725 seconds → 01:02:05.
                            String time = String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
                            timerText.setText(time);
                        }
                        @Override
                        public void onFinish() {
                            timerText.setText("00:00:00");
                            // Running out of time submits without the confirmation dialog.
                            submitTest();
                        }
                    }.start();
                }
            }
        };
        loadQuestions.execute(null,null,null);
    }

    private void submitTest() {
        // Nothing is submitted before the questions have loaded.
        if (adapter == null) {
            return;
        }
        // Submitting stops the clock, so running out of time later submits nothing again.
        if (timer != null) {
            timer.cancel();
        }
        // When an ad is shown, the report opens from onAdClosed instead.
        if (!showInterstitial()) {
            openReport();
        }
    }
    private boolean showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    private void loadInterstitial() {
        // A new ad is requested only when none is loading or loaded, so repeated calls don't stack
        // requests.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private InterstitialAd interstitialAd;

    private void openReport() {
        int correctCount = 0, incorrectCount = 0, notAttemptCount = 0;
        // answerResult 1 counts as correct, 0 as incorrect, and any other value as not attempted.
        int questionSize = adapter.getCount();
        for (int loop = 0; loop < questionSize; loop++) {
            QuestionFragment fr = (QuestionFragment) adapter.getItem(loop);
            if (fr.answerResult == 1)
                correctCount++;
            else if (fr.answerResult == 0)
                incorrectCount++;
            else
                notAttemptCount++;
        }
        Intent intent = new Intent(TestQuesActivity.this, ReportActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing task, so back from the report cannot return
        // to the test.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // These keys must match the ones ReportActivity reads.
        intent.putExtra("Correct", correctCount);
        intent.putExtra("Incorrect", incorrectCount);
        intent.putExtra("NotAttempt", notAttemptCount);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_ques);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        Bundle bundle = getIntent().getExtras();
        adView = (AdView) findViewById(R.id.QTQAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts loading the next ad before the report opens.
                loadInterstitial();
                openReport();
            }
        });
        loadInterstitial();
        String examName = "", qIdentifer = "", aIdentifier = "", qId = "";
        int oCount = 0;
        if (bundle != null) {
            examName = bundle.getString("ExamName");
            qIdentifer = bundle.getString("QuestionIdentifier");
            oCount = bundle.getInt("OptionCount");
            aIdentifier = bundle.getString("AnswerIdentifier");
            qId = bundle.getString("QuestionId");
        }
        // A fresh list per run keeps questions from an earlier test out of the review.
        TestReviewActivity.reviewList = new ArrayList<>();
        timerText = (TextView) findViewById(R.id.txtTimer);
        Button button = (Button) findViewById(R.id.btnSubmit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(TestQuesActivity.this);
                alertDialogBuilder.setMessage("Do you want to submit?")
                        .setTitle("Submit")
                        .setCancelable(false)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                submitTest();
                            }
                        });
                android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        progressDialog = new ProgressDialog(TestQuesActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        context = this.getApplicationContext();
        // questions is null in every newly created activity, so loading runs on each creation,
        // including after a configuration change.
        if (questions == null) {
            progressDialog.show();
            loadQuestions(0, examName, qIdentifer, oCount, aIdentifier, qId);
        }
    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Cancelling the timer keeps onFinish from submitting after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
