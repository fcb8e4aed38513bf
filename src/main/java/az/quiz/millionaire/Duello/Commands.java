/*
 * Defines the two-letter message codes, the "#" and "," separators, and ParseCommand, which splits
 * a message on "#" into code and data.
 */
package az.quiz.millionaire.Duello;

public class Commands {
    public static String CmdStart = "ST";
    public static String CmdUsedJoker = "UJ";
    public static String CmdCorrect = "CO";
    public static String CmdInCorrect = "IC";
    public static String CmdTimeout = "TO";
    public static String CmdAnswered = "QA";
    public static String CmdUserInfo = "UI";
    public static String CmdLeft = "LE";
    public static String CommandSplitter = "#";
    public static String DataSplitter = ",";


    public static Command ParseCommand(String message) {
        String[] cmdArray;
        cmdArray = message.split(CommandSplitter);
        // Only the first two pieces are used, e.g. "CO#3" gives code "CO" and data "3".
        return new Command(cmdArray[0], cmdArray[1]);
    }
}
