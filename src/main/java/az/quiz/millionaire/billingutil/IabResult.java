/*
 * Pairs a store response code with a message that ends in that code; code 0 is success and any
 * other is failure. Example: IabResult(3, "x") has message "x (response: 3)".
 */
package az.quiz.millionaire.billingutil;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (response: " + response + ")";
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return mMessage;
    }

    public String toString() {
        return "IabResult: " + mMessage;
    }
}
