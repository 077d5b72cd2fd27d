package hindi.gk.preparation;

// One answer choice of a question
public class Option {

    // the option text, or "null" for an unused option
    public String text;

    /**
     * Set when this option's number equals the question's answer number.
     */
    public boolean isCorrect;
}
