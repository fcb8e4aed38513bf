/*
 * Four string constants, each valued as its own name without the Joker prefix, e.g. JokerHarfAc is
 * "HarfAc".
 */
package az.quiz.millionaire.Util;

public class Constants {
    public static final String JokerCiftCevap = "CiftCevap";
    public static final String JokerHarfAc = "HarfAc";
    public static final String JokerSeyirci = "Seyirci";
    public static final String JokerYuzdeElli = "YuzdeElli";
}
