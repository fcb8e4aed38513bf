/*
 * Pairs display text with an image resource id, a language and an optional value, and offers a
 * comparator that sorts by text.
 */
package az.quiz.millionaire.Model;

import java.util.Comparator;

public class ImageTextItem {
    public int ImgResId;
    public String Text;
    public String Value;
    public String Language;
    /**
     * Leaves Value null.
     */
    public ImageTextItem(String txt, int imgResId, String Language) {
        ImgResId = imgResId;
        Text = txt;
        this.Language = Language;
    }
    public ImageTextItem(String txt, String value, int imgResId, String Language) {
        ImgResId = imgResId;
        Text = txt;
        this.Value = value;
        this.Language = Language;
    }

    /**
     * Orders by String.compareTo on Text, which is case-sensitive; a null Text in either item
     * throws.
     */
    public static Comparator<ImageTextItem> COMPARE_TEXT = new Comparator<ImageTextItem>() {
        @Override
        public int compare(ImageTextItem a1, ImageTextItem a2) {
            return a1.Text.compareTo(a2.Text);
        }
    };
}
