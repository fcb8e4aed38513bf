/*
 * Serializable holder of a single status message, read back through getMessage.
 */
package az.quiz.millionaire.webmodel;

import java.io.Serializable;

public class PwmStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    private String message;

    public String getMessage() {
        return message;
    }
}
