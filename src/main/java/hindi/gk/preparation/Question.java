package hindi.gk.preparation;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * A question of an exam. An exam is an asset file holding a JSON array of questions: the id under
 * idKey, the text (HTML allowed) under questionKey, option i under questionKey + i (JSON null for
 * an unused one) and the number of the right option under answerKey. A question with one option
 * is a subjective question, and that option is its answer.
 */
public class Question {

    public String id;
    public String text;
    public ArrayList<Option> options = new ArrayList<>();
    private Context context;

    public Question(Context context) {
        this.context = context;
    }

    /**
     * Reads every question of the asset examName. Option numbers run from 1 to optionCount, and a
     * number the item lacks is skipped, so options may hold fewer. A missing id, text or answer
     * throws JSONException.
     */
    public ArrayList<Question> parseQuestions(String questionKey, int optionCount, String answerKey, String examName, String idKey) throws IOException, JSONException {
        String json;
        try (InputStream in = context.getAssets().open(examName)) {
            // The \A delimiter makes the whole stream one token; an empty asset makes next throw.
            json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        JSONArray items = new JSONArray(json);
        ArrayList<Question> questions = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Question question = new Question(context);
            question.id = item.getString(idKey);
            question.text = item.getString(questionKey);
            int answer = item.getInt(answerKey);
            for (int o = 1; o <= optionCount; o++) {
                if (item.has(questionKey + o)) {
                    Option option = new Option();
                    // a JSON null reads as the text "null", which the pages skip
                    option.text = item.getString(questionKey + o);
                    // If no option number equals the answer, the question has no correct option.
                    option.isCorrect = (o == answer);
                    question.options.add(option);
                }
            }
            questions.add(question);
        }
        return questions;
    }

    // n of the questions in random order, or all of them if there are fewer
    public ArrayList<Question> pickRandom(List<Question> questions, int n) {
        ArrayList<Question> shuffled = new ArrayList<>(questions);
        Collections.shuffle(shuffled);
        // Copied so the result no longer views shuffled; the given list keeps its order, and n of
        // zero gives an empty list.
        return new ArrayList<>(shuffled.subList(0, Math.min(n, shuffled.size())));
    }
}
