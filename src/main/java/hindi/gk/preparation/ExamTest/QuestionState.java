package hindi.gk.preparation.ExamTest;

import hindi.gk.preparation.Question;

// Stores which option the user selected for a question
public class QuestionState {

	/**
	 * The question is held by reference. No answer is selected until the user picks one.
	 */
	public QuestionState(Question question) {
		this.question = question;
	}
	
    // keep a copy of the question model
    public Question question;

    // index of the option the user selected, -1 if none
    public int selectedAnswer = -1;
}
