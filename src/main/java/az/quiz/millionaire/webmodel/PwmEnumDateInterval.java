/*
 * Period choices carried in PwmReqGetTopRating's type field.
 */
package az.quiz.millionaire.webmodel;

public enum PwmEnumDateInterval {
    WEEK, MONTH, TOTAL, Y2016
}
