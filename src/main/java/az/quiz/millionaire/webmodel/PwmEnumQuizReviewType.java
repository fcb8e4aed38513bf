/*
 * Review kinds carried in PwmReqAddQuizReview's reviewType field.
 */
package az.quiz.millionaire.webmodel;

public enum PwmEnumQuizReviewType {
    CORRECT_ANSWER, WRONG_ANSWER, LIKE, DISLIKE
}
