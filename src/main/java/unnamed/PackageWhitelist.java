/*
 * A HashSet that fills itself at construction with package names decoded by StringDecoder, one add
 * per encoded string.
 */
package unnamed;

import java.util.HashSet;

final class PackageWhitelist extends HashSet {
    PackageWhitelist() {
        add(StringDecoder.decode("oVbmV0Lmlvemh1LmFuZHJvaWQuenls"));
        add(StringDecoder.decode("lZY29tLmJhdHRlcnlpY29ubW9kLnp5bC5iYXR0ZXJ5"));
        add(StringDecoder.decode("DoY29tLmN4amYuaG9zdHM="));
        add(StringDecoder.decode("IdY29tLmtuaXVzdy5ncHNzZWFyY2g="));
        add(StringDecoder.decode("yuY29tLmtuaXVzdy5yb3V0ZXI="));
        add(StringDecoder.decode("DpY29tLmtuaXVzdy5waG9uZWxvYw=="));
    };
}
