/*
 * Plain mutable holder of five strings: icon URL, URL, name, description and package name.
 */
package az.quiz.millionaire.Model;

public class AppItem {
    public String IconUrl;
    public String Url;
    public String Name;
    public String Description;
    public String PackageName;
}
