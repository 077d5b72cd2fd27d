package hindi.gk.preparation;

import android.os.Bundle;

import hindi.gk.preparation.ExamTest.QuestionState;
import hindi.gk.preparation.ExamTest.TestReviewActivity;

import java.util.ArrayList;

/**
 * Practice mode: every question of the exam as a review page, which shows right or wrong as soon
 * as an option is picked.
 */
public class QuestionListActivity extends TestReviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list is filled before super.onCreate, so it is complete when the inherited setup
        // runs.
        Bundle extras = getIntent().getExtras();
        reviewList = new ArrayList<>();
        try {
            for (Question question : new Question(this).parseQuestions(extras.getString("QuestionIdentifier"), extras.getInt("OptionCount"),
                    extras.getString("AnswerIdentifier"), extras.getString("ExamName"), extras.getString("QuestionId"))) {
                reviewList.add(new QuestionState(question));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }
}
