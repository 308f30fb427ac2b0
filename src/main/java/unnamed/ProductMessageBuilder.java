/*
 * Collects ProductMessage values. Each setter stores its argument, sets the matching has-flag and
 * returns this, so calls can be chained. Unset fields stay absent. build hands the current state
 * to the ProductMessage constructor, which copies each field.
 */
package unnamed;

public class ProductMessageBuilder {

    String title;
    boolean hasTitle = false;
    int version;
    boolean hasVersion = false;
    int count;
    boolean hasCount = false;
    String description;
    boolean hasDescription = false;

    /**
     * Package-private, so instances come from ProductMessage.newBuilder.
     */
    ProductMessageBuilder() {
        super();
    }

    public ProductMessageBuilder setTitle(String title1) {
        this.title = title1;
        hasTitle = true;
        return this;
    }

    public ProductMessageBuilder setVersion(int version1) {
        this.version = version1;
        hasVersion = true;
        return this;
    }

    public ProductMessageBuilder setCount(int count1) {
        this.count = count1;
        hasCount = true;
        return this;
    }

    public ProductMessageBuilder setDescription(String description1) {
        this.description = description1;
        hasDescription = true;
        return this;
    }


    public ProductMessage build() {
        return new ProductMessage(this);
    }
}
