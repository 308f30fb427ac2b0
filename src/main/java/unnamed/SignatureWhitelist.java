/*
 * An ArrayList preloaded with fixed hex strings, which PackageUtil compares with the MD5 hex of a
 * package's first signing certificate.
 */
package unnamed;

import java.util.ArrayList;

final class SignatureWhitelist extends ArrayList
{
    SignatureWhitelist()
    {
        add("dc6dbd6e49682a57a8b82889043b93a8");
        add("1d4dcf3a79293e05fa9744444263d048");
        add("dc27396cf677dd234244dee1e5ff01ed");
        add("fec53268a38f029357056d46098c9384");
        add("0706ca9914acd74285c08f55456fae64");
        add("1c657df213c736fb299eabf1fcf30acb");
        add("e396b2dba110cbc9bcb95c190804ceca");
        add("2731710b7b726b51ab58e8ccbcfeb586");
    }
}
