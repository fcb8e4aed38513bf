/*
 * Holds one duel message as a code and its data; toString writes "code#data" and getParseData
 * splits the data on commas.
 */
package az.quiz.millionaire.Duello;

public class Command {

    public Command(String cmd, String data) {
        CommandType = cmd;
        Data = data;
    }
    public String CommandType;
    public String Data;
    @Override
    public String toString() {
        // For example, code "CO" and data "3" give "CO#3".
        return String.format("%s%s%s", CommandType, Commands.CommandSplitter, Data);
    }

    public String[] getParseData() {
        String[] dataArray;
        if (Data == null) dataArray = new String[0];
        else dataArray = Data.split(Commands.DataSplitter);
        return dataArray;
    }
}
