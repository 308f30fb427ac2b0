/*
 * Accumulates AppInfoMessage values. Each setter stores its argument, flips the matching has-flag
 * to true and returns this for chaining. Fields never set stay absent in the built message.
 * Parsing calls setMd5 once per decoded md5 message, so only the last one survives.
 */
package unnamed;

import net.jarlehansen.protobuf.javame.ByteString;

public class AppInfoMessageBuilder {

    int type;
    boolean hasType = false;
    int id;
    boolean hasId = false;
    ByteString im;
    boolean hasIm = false;
    FileHashInfo md5;
    boolean hasMd5 = false;

    /**
     * Package-private, so instances come from AppInfoMessage.newBuilder.
     */
    AppInfoMessageBuilder() {
        super();
    }

    public AppInfoMessageBuilder setType(int type1) {
        this.type = type1;
        hasType = true;
        return this;
    }

    public AppInfoMessageBuilder setId(int id1) {
        this.id = id1;
        hasId = true;
        return this;
    }

    public AppInfoMessageBuilder setIm(ByteString im1) {
        this.im = im1;
        hasIm = true;
        return this;
    }

    public AppInfoMessageBuilder setMd5(FileHashInfo md51) {
        this.md5 = md51;
        hasMd5 = true;
        return this;
    }


    public AppInfoMessage build() {
        return new AppInfoMessage(this);
    }
}
