/*
 * Produces the three lifeline results for a Question. The constructor loads responder names and
 * answer templates from numbered string resources, whose counts come from responder_count and
 * answerpattern_count. SeyirciOranlar returns a percentage per option, YariYariya picks wrong
 * options, and TelefonCevap builds a message that names the correct answer.
 */
package az.quiz.millionaire.Service;

import android.app.Activity;

import az.quiz.millionaire.Model.Question;
import az.quiz.millionaire.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class JokerHelper {
    Activity activity;
    final List<String> PhoneResponders=new ArrayList<String>();
    final List<String> PhoneAnswersPattern=new ArrayList<String>();

    public JokerHelper(Activity activity) {
        this.activity = activity;
        initialize();
    }

    private void initialize() {
        int responder_count = Integer.parseInt(activity.getString(R.string.responder_count));
        // Each resource responder1 through responderN must exist. getIdentifier returns 0 for a
        // missing name, and getString then throws.
        for (int i = 1; i <= responder_count; i++) {
            int resID = activity.getResources().getIdentifier("responder" + String.valueOf(i), "string", activity.getPackageName());
            PhoneResponders.add(activity.getString(resID));
        }

        int answerpattern_count = Integer.parseInt(activity.getString(R.string.answerpattern_count));
        for (int i = 1; i <= answerpattern_count; i++) {
            int resID = activity.getResources().getIdentifier("answerpattern" + String.valueOf(i), "string", activity.getPackageName());
            PhoneAnswersPattern.add(activity.getString(resID));
        }
    }

    //Seyirci Joker
    public List<Integer> SeyirciOranlar(Question question) {
        // Every option but the last gets a value: 50–69 if it is the answer, 0–9 otherwise. The
        // last option takes 100 minus that sum, so the total is 100. For example, 60, 5 and 3
        // leave 32. If the answer is last, it takes the remainder: 4, 7 and 2 give it 87.
        Random rand = new Random();
        List<Integer> percents = new ArrayList<Integer>();

        for (int i = 0; i < question.Options.size() - 1; i++) {
            if (question.Options.get(i).equals(question.Answer)) {
                percents.add(rand.nextInt(20) + 50);
            } else {
                percents.add(rand.nextInt(10));
            }
        }
        percents.add(100 - SumList(percents));
        return percents;
    }

    public List<String> YariYariya(Question question) {
        // Returns half the options when there are at least four, otherwise one. Four options yield
        // two random wrong options, and three options yield one.
        int leave = 1;
        if (question.Options.size() >= 4) {
            leave = question.Options.size() / 2;
        }

        //Optionları tmp listesine kopyalıyoruz.
        List<String> tmp = new ArrayList<String>();
        for (int i = 0; i < question.Options.size(); i++) {
            // Options and answer are compared as HTML-stripped text, so markup does not stop the
            // answer from being found and removed. The returned items are plain text and form a
            // view of tmp.
            tmp.add(UtilHelper.fromHtml(question.Options.get(i)).toString());
        }

        //Shuffle yapıyoruz. Shuffle yaptıktan sonra cevabı aradık
        Collections.shuffle(tmp, new Random(System.nanoTime()));
        for (int i = 0; i < tmp.size(); i++) {
            if (tmp.get(i).equals(UtilHelper.fromHtml(question.Answer).toString())) {
                tmp.remove(i);
                break;
            }
        }
        return tmp.subList(0, leave);
    }

    //Telefon Joker
    @SuppressWarnings("unused")
	public String TelefonCevap(Question question) {
        Random rand = new Random();
        // Every "%s" in the chosen template is replaced with the correct answer in quotes, so this
        // lifeline always names the real answer. The responder name, a colon and a line break come
        // before it.
        String msg = PhoneAnswersPattern.get(rand.nextInt(PhoneAnswersPattern.size())).replace("%s","\""+question.Answer+"\"");
        String responder = PhoneResponders.get(rand.nextInt(PhoneResponders.size()));
        return responder+":\n"+msg;
    }

    //Sum all Items in integer list
    private int SumList(List<Integer> list) {
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            sum += list.get(i);
        }
        return sum;
    }
}
