package az.quiz.millionaire.webmodel;

/** The subScore request carries the same fields as addScore. */
public class PwmReqSubScore extends PwmReqAddScore {
    /**
     * Fixed so the serialized form does not change when members are added.
     */
    private static final long serialVersionUID = 1L;
}
