/*
 * Mutable holder for one String, which starts as null until setText replaces it.
 */
package unnamed;

public class TextHolder {
    private String text;

    public TextHolder() {
        super();
        this.setText(null);
    }

    public void setText(String s) {
        this.text = s;
    }

    public String getText() {
        return this.text;
    }
}
