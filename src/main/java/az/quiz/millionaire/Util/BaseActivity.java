/*
 * Gives each subclass its own LocalDataHelper, built in onCreate, plus a varargs log helper.
 */
package az.quiz.millionaire.Util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import az.quiz.millionaire.Service.LocalDataHelper;

public class BaseActivity extends Activity {

    /**
     * Null until onCreate runs, so subclasses must call super.onCreate before using it.
     */
    protected LocalDataHelper localDataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localDataHelper = new LocalDataHelper(this);
    }

    public static void ilog(String tag, Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            // Each argument gets one trailing space, so ilog("t", "a", 1) logs "a 1 ".
            sb.append(arg).append(' ');
        }
        Log.i(tag, sb.toString());
    }
}
