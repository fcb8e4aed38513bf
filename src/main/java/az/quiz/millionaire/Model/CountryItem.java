/*
 * Pairs a country name with a list of city names, null until set.
 */
package az.quiz.millionaire.Model;

import java.util.List;

public class CountryItem {
    public String CountryName;
    public List<String> Cities;
}
