/*
 * Shows one quiz question as a fragment. newInstance flattens a Question into argument strings,
 * onCreate reads them back into fields, and onCreateView builds the screen from them. A question
 * with one option is shown as a written answer. Otherwise each option becomes a radio button, and
 * choosing one writes its index into the shared TestReviewActivity.reviewList. It also sets
 * answerResult by comparing the chosen text with the correct option's text. The title must end in
 * a number after its first space, because the list position is parsed from it.
 */
package hindi.gk.preparation.ExamTest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import hindi.gk.preparation.Option;
import hindi.gk.preparation.Question;
import hindi.gk.preparation.R;

import java.util.ArrayList;

public class QuestionFragment extends Fragment {
	/**
	 * 1 if the checked option is the correct one, 0 if not, -1 if unknown
	 * */
	public int answerResult = -1;

	/**
	 * Index of the checked option, re-applied when the view is recreated
	 * */
	private int selectedIndex = -1;
	private String questionText;
	private ArrayList<String> options;
	/**
	 * Text of the option marked correct, or null when no option is marked.
	 */
	private String correctOption;
	private String questionTitle;
	
	public static QuestionFragment newInstance(String quesTitle, Question question) {
		QuestionFragment fragment = new QuestionFragment();
		Bundle args = new Bundle();
		args.putString("quesTitle", quesTitle);
		args.putString("quesText", question.text);
		ArrayList<String> optionsStr = new ArrayList<String>();
		for (Option q : question.options) {
			// Options whose text is the literal "null" are dropped, so five stored options with
			// one "null" give four buttons.
			if(!q.text.equals("null"))
				optionsStr.add(q.text);
			// This check runs even for a dropped option. If several options are correct, the last
			// one wins.
			if(q.isCorrect)
				args.putString("optCorrect", q.text);
		}
		args.putStringArrayList("options", optionsStr);
		// Keeping the data in arguments lets it survive the fragment being recreated by the
		// system.
		fragment.setArguments(args);	
		return fragment;
	}
	
	public QuestionFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments the fields stay null, and onCreateView needs them set.
		if (getArguments() != null) {
			questionTitle = getArguments().getString("quesTitle");
			questionText = getArguments().getString("quesText");
			options = getArguments().getStringArrayList("options");
			correctOption = getArguments().getString("optCorrect");
		}
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Load the slide layout and setup
		View fragmentView = inflater.inflate(R.layout.fragment_test_question, container, false);
		
		((TextView)fragmentView.findViewById(R.id.txtTQuesNO)).setText(questionTitle);
		// For "Question 3", the text after the first space is "3", which decodes to 3 and gives
		// list index 2. A non-numeric suffix throws NumberFormatException.
		final int questionNumber = Integer.decode(questionTitle.substring(questionTitle.indexOf(" ") + 1)) - 1;
		
		((TextView)fragmentView.findViewById(R.id.txtTQuesText)).setText(Html.fromHtml(questionText));	
		
		final LinearLayout optionLayout = new LinearLayout(fragmentView.getContext());
		optionLayout.setOrientation(LinearLayout.VERTICAL);
		
		// A single option is treated as a subjective answer. No radio group is built, so
		// answerResult stays -1.
		if(options.size() == 1)
			((TextView)fragmentView.findViewById(R.id.txtSubjectiveAnswer)).setText(Html.fromHtml("<u><b>Answer: </b></u>" + options.get(0)));
		else{
			final RadioGroup radioGroup = new RadioGroup(fragmentView.getContext());
			radioGroup.setOrientation(RadioGroup.VERTICAL);
			optionLayout.addView(radioGroup);
			
			// Buttons are added in list order, so a button's child index equals its option's index
			// in the options list.
			for (int i = 1; i <= options.size(); i++) {
				RadioButton rb = new RadioButton(fragmentView.getContext());
				rb.setText(options.get(i - 1));
				radioGroup.addView(rb);
			}
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(RadioGroup rg, int checkedId)
	            {
	            	// The position is looked up through the group, so idx matches the options
	            	// order used by reviewList.
	            	int radioSelectedId = radioGroup.getCheckedRadioButtonId();
	            	View radioButton = radioGroup.findViewById(radioSelectedId);
	            	int idx = radioGroup.indexOfChild(radioButton);
	                String selectedtext = (String) ((RadioButton) radioGroup.getChildAt(idx)).getText();
	                // reviewList must already hold an entry at this question's index.
	                TestReviewActivity.reviewList.get(questionNumber).selectedAnswer = idx;
	                selectedIndex = idx;
	                // With no correct option known, the result is left unknown rather than wrong.
	                if(correctOption != null){
	            		if(selectedtext.equals(correctOption))
	            			answerResult = 1;
	            		else
	            			answerResult = 0;
	            	}else{
	            		answerResult = -1;
	            	}
	            }
	        });
			
			((ViewGroup)fragmentView.findViewById(R.id.TOptiongroup)).addView(optionLayout);
			
			// The fragment keeps selectedIndex while its view is torn down and rebuilt. The
			// listener is attached first, so this setChecked re-runs it and restores answerResult
			// and the reviewList entry.
			if(selectedIndex != -1){
				((RadioButton)radioGroup.getChildAt(selectedIndex)).setChecked(true);
			}
		}
		return fragmentView;
	}
}
