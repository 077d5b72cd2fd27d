/*
 * Shows one question of a finished test for review, taking its QuestionState from
 * TestReviewActivity.reviewList at the index stored in the fragment arguments. onCreate must read
 * that index before onCreateView looks the question up. A question with several options becomes a
 * radio group whose selection is checked against the correct option's plain text, and the saved
 * answer is pre-selected. A one-option question shows its answer directly. A plain-text copy of
 * the question is built for sharing, and a button opens the question's web page.
 */
package hindi.gk.preparation.ExamTest;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import hindi.gk.preparation.Option;
import hindi.gk.preparation.R;

public class ReviewQuesFragment extends Fragment {
    private static String ARG_QUES_INDEX = "QuesIndex";
    private int index;
    /**
     * When several options are flagged correct, the last one in the list wins.
     */
    private String correctAnswer;
    private QuestionState result;
    private TextView answerView;
    private String questionId;
    private void showAnswerFeedback(String selAnswer) {
        // correctAnswer is null if no option is marked correct, so every pick is wrong.
        if (selAnswer.equals(correctAnswer)) {
            answerView.setTextColor(Color.rgb(4, 138, 10));
            answerView.setText("Answer:"+selAnswer);
        } else {
            answerView.setTextColor(Color.RED);
            answerView.setText("Wrong Answer");
        }
    }
    public ReviewQuesFragment() {
    }

    /**
     * The index goes into the arguments so that a fragment the framework recreates still knows
     * which question to show.
     */
    public static Fragment newInstance(int index) {
        ReviewQuesFragment fragment = new ReviewQuesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_QUES_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_review_ques, container, false);
        // Throws if reviewList is null or the index is out of range; TestQuesActivity fills the
        // list in page order, so index i matches review page i.
        result = TestReviewActivity.reviewList.get(index);
        questionId = result.question.id;
        for (Option op : result.question.options) {
            if (op.isCorrect) {
                correctAnswer = Html.fromHtml(op.text).toString();
            }
        }
        TextView txQuesNumber = (TextView)view.findViewById(R.id.txtRQuesNO);

        txQuesNumber.setText("Question "+(index+1));

        TextView txQuestion = (TextView)view.findViewById(R.id.txtRQuesText);
        txQuestion.setText(Html.fromHtml(result.question.text));
        // The share text starts as the question with HTML removed; the answer or the options are
        // appended below it.
        final StringBuilder builder = new StringBuilder(txQuestion.getText());
        answerView = (TextView) view.findViewById(R.id.txtReviewAnswer);
        String answersText = "";
        LinearLayout layout1 = new LinearLayout(view.getContext());
        layout1.setOrientation(LinearLayout.VERTICAL);

        final RadioGroup radioGroup;
        // With a single option no radio group is built; the answer is shown underlined and bold in
        // the same TextView used for feedback.
        if (result.question.options.size() == 1) {
            TextView txtAnswer = (TextView) view.findViewById(R.id.txtReviewAnswer);
            answersText = "<u><b>Answer: </b></u>" + result.question.options.get(0).text;
            txtAnswer.setText(Html.fromHtml(answersText));
            builder.append("\n" + Html.fromHtml(answersText));

        } else {
            radioGroup = new RadioGroup(view.getContext());
            radioGroup.setOrientation(LinearLayout.VERTICAL);
            layout1.addView(radioGroup);

            // The 1-based counter numbers the shared options by their original position. Options
            // whose text is the literal string null get no button and no line, so the numbers can
            // skip, for example 1, 3, 4.
            for (int i = 1; i <= result.question.options.size(); i++) {
                if(!result.question.options.get(i - 1).text.equals("null")) {
                    RadioButton radioButton = new RadioButton(view.getContext());
                    radioButton.setText(Html.fromHtml(result.question.options.get(i - 1).text));
                    radioGroup.addView(radioButton);
                    builder.append("\n" + i + "- " + radioButton.getText());
                }
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Finds the checked button's position among the group's children and reads its
                    // displayed text.
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    View button = radioGroup.findViewById(selectedId);
                    int idx = radioGroup.indexOfChild(button);
                    // Compares the displayed text, after HTML is stripped, against the correct
                    // option's text stripped the same way.
                    String selectedAnswer = "" + ((RadioButton) radioGroup.getChildAt(idx)).getText();
                    showAnswerFeedback(selectedAnswer);
                }
            });

            ViewGroup layout = (ViewGroup) view.findViewById(R.id.ROptiongroup);
            layout.addView(layout1);

            // -1 means unanswered. Otherwise checking the saved answer fires the listener attached
            // above, so its feedback shows as soon as the page opens.
            if (result.selectedAnswer != -1) {
                ((RadioButton) radioGroup.getChildAt(result.selectedAnswer)).setChecked(true);
            }
        }
        ImageButton btnWebsite = (ImageButton) view.findViewById(R.id.buttonWebViewFragment);
        btnWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the question's page by its id; if starting the activity throws, nothing
                // else happens.
                Uri uri = Uri.parse("http://www.quizsite.example/question/index/id/" + questionId);
                Intent myAppLinkToQue = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToQue.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    v.getContext().startActivity(myAppLinkToQue);
                } catch (Exception e) {
                }
            }
        });
        ImageButton BTN_ShareQsn=(ImageButton)view.findViewById(R.id.btnshareQsn);


        BTN_ShareQsn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject is the app name from the manifest label resource; the body is the
                // collected question text plus the footer string.
                int stringId = v.getContext().getApplicationInfo().labelRes;
                String appName = v.getContext().getString(stringId);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String msg = builder.toString() + "\n\n" + getString(R.string.ShareFooterContent);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                startActivity(Intent.createChooser(sendIntent,"Share via"));
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the index stays 0, which shows the first question.
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_QUES_INDEX);
        }
    }
}
