package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UrlNormalizer {
    
    public static String normalize(String url) {
        if(TextUtils.isEmpty(url))
            return "";
        
        url = url.trim();
        
        ParsedUrl parsedUrl = parseUrl(url);
        
        // parseUrl gives null for "://" with nothing before it, for an empty host part and for a
        // port that wrapped below zero.
        if(parsedUrl == null)
            return "";
        
        // other schemes are returned as they are
        if(!parsedUrl.valid)
            return url;
        
        // host part
        if (!TextUtils.isEmpty(parsedUrl.host)) {
            // Each host stage can empty the host (a host made only of dots, for instance), and
            // without a host there is nothing to rebuild, so every stage is followed by a bail-out
            // to "".
            parsedUrl.host = decodeHost(parsedUrl.host);
            if (TextUtils.isEmpty(parsedUrl.host)) {
                return "";
            }
        
            // Decoding before normalizeHost lets escaped dots and letters be cleaned up like
            // literal ones.
            parsedUrl.host = decodePercent(parsedUrl.host);
            if (TextUtils.isEmpty(parsedUrl.host))  {
                return "";
            }
        
            parsedUrl.host = normalizeHost(parsedUrl.host);
            if (TextUtils.isEmpty(parsedUrl.host)) {
                return "";
            }
        
            parsedUrl.host = toDottedIpv4(parsedUrl.host);
            parsedUrl.host = percentEncode(parsedUrl.host, -1);
            if (TextUtils.isEmpty(parsedUrl.host)) {
                return "";
            }
        }
        
        // path and query part
        if (!TextUtils.isEmpty(parsedUrl.path)) {
            // Only the first '?' separates path from query; parsed keeps that '?' so it can be cut
            // off again when no query survives, as with "/p?" or "/p?sid=1", which both become
            // "/p".
            int querySeperator = parsedUrl.path.indexOf('?', 0);
            if (-1 != querySeperator) {
                String parsed = parsedUrl.path.substring(0, querySeperator + 1);
                if (querySeperator + 1 < parsedUrl.path.length()) {
                    String query = sortQuery(parsedUrl.path.substring(querySeperator + 1));
                    if (TextUtils.isEmpty(query)) {
                        parsedUrl.path = parsed.substring(0, parsed.length() - 1);
                    } else {
                        parsedUrl.path = parsed + query;
                    }
                } else {
                    parsedUrl.path = parsed.substring(0, parsed.length() - 1);
                }
            }
        
            // Order matters: decoding first lets escaped segments such as "%2e%2e" be resolved by
            // removeDotSegments, and encoding last gives one spelling, so "%7e" and "~" end up
            // equal.
            parsedUrl.path = decodePercent(parsedUrl.path);
            parsedUrl.path = removeDotSegments(parsedUrl.path);
            parsedUrl.path = percentEncode(parsedUrl.path, -1);
        }
        
        return buildUrl(parsedUrl.scheme, parsedUrl.host, parsedUrl.port, parsedUrl.path);
    }
    
    /**
     * Scans the string once from left to right: scheme, then the authority up to the first '/',
     * '?' or '#', then user info, host and port inside it, then path and query up to '#'. The
     * result has a lowercase scheme (null without "://"), a lowercase host and port 0 when none is
     * given. Its path starts with '/' and is lowercased entirely, query included. A null result
     * marks an unusable URL.
     */
    private static ParsedUrl parseUrl(String url) {
        ParsedUrl parsedUrl = new ParsedUrl();
        
        int length = url.length();
        int startOfNetloc = 0;
        int endOfSchemeIndex = 0;
        char ch;
        
        while (endOfSchemeIndex < length) {
            ch = url.charAt(endOfSchemeIndex);
            if (isSchemeChar(ch))
                endOfSchemeIndex++;
            else
                break;
        }
        
        if (length >= endOfSchemeIndex + 3 && (url.charAt(endOfSchemeIndex) == ':' &&
            url.charAt(endOfSchemeIndex + 1) == '/' &&
            url.charAt(endOfSchemeIndex + 2) == '/')
        ) {
            startOfNetloc = endOfSchemeIndex + 3;
            // A "://" at the very start has an empty scheme and is rejected.
            if (0 == endOfSchemeIndex)
                return null;
            parsedUrl.scheme = url.substring(0, endOfSchemeIndex).toLowerCase();
        }
        
        // only http, https, ftp and scheme-less urls are normalized
        if (isSchemeName(parsedUrl.scheme)) {
            // isSchemeName is true for a recognised scheme that is not handled; valid=false makes
            // normalize return the trimmed input unchanged.
            parsedUrl.valid = false;
            return parsedUrl;
        }
        
        int at = -1;
        int index = startOfNetloc;
        while (index < url.length()) {
            final int slashIndex = index;
            ch = url.charAt(index);
            if (isPathChar(ch)) {
                index++;
                if ('@' == ch && -1 == at)
                    at = slashIndex;
            } else {
                break;
            }
        }
        
        int realNetlocIndex = startOfNetloc;
        if (-1 != at) {
            realNetlocIndex = at + 1;
        }
        
        if (realNetlocIndex == index) {
            // netloc can't be empty
            return null;
        }
        
        int port = 0;
        StringBuffer sb = new StringBuffer();
        // Copies host characters until a ':' or the end of the authority, skipping tab, CR and LF.
        // When a port follows, the loop stops with realNetlocIndex on the ':'.
        while (realNetlocIndex < length) {
            ch = url.charAt(realNetlocIndex);
            if (isTabOrNewline(ch)) {
                realNetlocIndex++;
                continue;
            }
                
            if (':' == ch) {
                break;
            } else if (realNetlocIndex < index) {
                sb.append((char)ch);
            } else {
                break;
            }
            
            realNetlocIndex++;
        }
        parsedUrl.host = sb.toString().toLowerCase();
        
        if (realNetlocIndex < length && ':' == url.charAt(realNetlocIndex)) {
            // port number present, non-digits are skipped
            realNetlocIndex++;
            while (realNetlocIndex < index && realNetlocIndex < length) {
                ch = url.charAt(realNetlocIndex);
                if (isDigit(ch)) {
                    // Decimal accumulation, so ":8a0" gives 80. A bare ":" or ":0" leaves 0, which
                    // buildUrl treats as no port.
                    port = port * 10 + (ch - '0');
                }
                realNetlocIndex++;
            }
            
            // overflowing port
            if (realNetlocIndex != index || port < 0)
                return null;
            
            parsedUrl.port = port;
        }
        
        // a bare host without scheme gets no path
        if (realNetlocIndex == length && TextUtils.isEmpty(parsedUrl.scheme)) {
            return parsedUrl;
        }
        
        sb = new StringBuffer();
        if (realNetlocIndex >= length) {
            // This is a special case, meaning nothing but 'host'
            sb.append('/');
        } else {
            // realNetlocIndex now sits on the '/', '?' or '#' that ended the authority. A '/' is
            // prepended unless one is already there, so "h?q=1" gets path "/?q=1".
            if (url.charAt(realNetlocIndex) != '/')
                sb.append('/');
        }
        
        // path and query, up to the fragment
        while(index < length) {
            ch = url.charAt(index);
            
            if ('#' == ch) {
                break;
            }
            
            index++;
            
            if (isTabOrNewline(ch)) {
                continue;
            }
            
            sb.append((char)ch);
        }
        // Path and query are lowercased wholesale, so "/A?X=Y" and "/a?x=y" normalize to the same
        // string.
        parsedUrl.path = sb.toString().toLowerCase();
        return parsedUrl;
    }
    
    /**
     * True means a scheme normalize does not handle; a null or empty scheme (scheme-less URL)
     * counts as handled.
     */
    private static boolean isSchemeName(final String scheme) {
        return !TextUtils.isEmpty(scheme) && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https") &&
            !scheme.equalsIgnoreCase("ftp");
    }
    
    private static boolean isSchemeChar(char ch) {
        char zero = '\0';
        if (zero != ch && ch != ':' && ch != '/' && ch != '?' && ch != '#') {
            if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch >= '0' && ch <= '9')
                return true;
        }
        
        return false;
    }
    
    /**
     * Authority characters are anything but NUL, '/', '?' and '#'. ':' and '@' are included so the
     * port and user info stay inside the scanned span.
     */
    public static boolean isPathChar(char ch) {
        char zero = '\0';
        return zero != ch && '/' != ch && '?' != ch && '#' != ch;
    }
    
    public static boolean isTabOrNewline(char c) {
        return '\t' == c || '\r' == c || '\n' == c;
    }
    
    /**
     * Passes the host through IdnCodec.decode only when IdnCodec.isEncoded reports it as encoded;
     * otherwise it is returned unchanged.
     */
    public static String decodeHost(final String host) {
        return TextUtils.isEmpty(host) || !IdnCodec.isEncoded(host) ? host : IdnCodec.decode(host);
    }
    
    /**
     * Decodes %XX escapes in passes until a pass decodes nothing, so nested escapes are fully
     * undone: "%2541" becomes "%41" in the first pass and "a" in the second. A '%' not followed by
     * two hex digits is kept, and each decoded character is lowercased.
     */
    public static String decodePercent(final String text) {
        if (TextUtils.isEmpty(text))
            return text;
        
        String pre = text, post = "";
        while (true) {
            int size = pre.length();
            int index = -1;
            boolean bReplaced = false;
            StringBuffer tmp = new StringBuffer();
            
            while (++index < size) {
                if (pre.charAt(index) != '%') {
                    tmp.append(pre.charAt(index));
                } else {
                    // A '%' needs two characters after it; one in the last two positions is copied
                    // literally.
                    if (index + 2 >= size) {
                        tmp.append(pre.charAt(index));
                    } else {
                        // low holds the first hex digit and high the second, and the shift makes
                        // low the upper nibble. "%4A" gives 0x40 + 0x0a = 'J', which is lowercased
                        // to 'j'.
                        char low = pre.charAt(index + 1);
                        char high = pre.charAt(index + 2);
                        if (!isHexDigit(low) || !isHexDigit(high)) {
                            tmp.append(pre.charAt(index));
                        } else {
                            low = toLowerChar(low);
                            high = toLowerChar(high);
                            
                            low = (char) (low < '0' || low > '9' ? low - 'a' + 10 : low - '0');
                            high = (char) (high < '0' || high > '9' ? high - 'a' + 10 : high - '0');
                            
                            low <<= 4;
                            
                            tmp.append(toLowerChar((char) (low + high)));
                            index += 2;
                            bReplaced = true;
                        }
                    }
                }
            }
            
            // repeat until nothing is left to decode
            if (!bReplaced) {
                post = tmp.toString();
                break;
            }
            
            pre = tmp.toString();
            tmp = new StringBuffer();
        }
        
        return post;
    }
    
    public static boolean isHexDigit(char ch) {
        return ch >= '0' && ch <= '9' ||
            ch >= 'A' && ch <= 'F' ||
            ch >= 'a' && ch <= 'f';
    }
    
    public static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }
    
    public static char toLowerChar(char ch) {
        return ch >= 'A' && ch <= 'Z' ? (char) ((int) ch - 65 + 97) : ch;
    }
    
    public static char toUpperChar(char ch) {
        return ch >= 'a' && ch <= 'z' ? (char) ((int) ch - 97 + 65) : ch;
    }
    
    /**
     * Drops leading dots, collapses runs of dots to one, lowercases ASCII letters and strips the
     * trailing dot. "..A..b." becomes "a.b", and a host of only dots becomes empty, which
     * normalize treats as failure.
     */
    public static String normalizeHost(final String host) {
        if (TextUtils.isEmpty(host))
            return host;
        
        StringBuffer sb = new StringBuffer();
        int nMaxProcessed = host.length();
        int i = 0;
        boolean bDotLast = true;
        
        // drop leading and repeated dots, lowercase the rest
        while (i < nMaxProcessed) {
            if ('.' == host.charAt(i)) {
                if (bDotLast) {
                    i++;
                    continue;
                }
                
                sb.append(host.charAt(i));
                i++;
                bDotLast = true;
            } else {
                sb.append(toLowerChar(host.charAt(i)));
                i++;
                bDotLast = false;
            }
        }
        
        // drop trailing dots
        String finalHost = sb.toString();
        // bDotLast is true here only if the built string is empty or ends with a dot; only then
        // does the trailing scan run.
        int last = bDotLast ? finalHost.length() - 1 : -1;
        while (last > -1 && finalHost.charAt(last) == '.') {
            last--;
        }
        if (last != -1) {
            finalHost = finalHost.substring(0, last + 1);
        }
        
        return finalHost;
    }
    
    public static String toDottedIpv4(final String s) {
        if(TextUtils.isEmpty(s))
            return s;

        String ret = s;
        boolean bFullDigit = true;
        for(int i = 0; i < s.length(); i++){
            if(!isDigit(s.charAt(i))){
                bFullDigit = false;
                break;
            }
        }
        
        if(bFullDigit){
            // an ipv4 address written as a single number
            try{
                long val = Long.valueOf(s);
                ret = String.format("%d.%d.%d.%d",
                        (val >> 24) & 0xff,
                        (val >> 16) & 0xff,
                        (val >> 8) & 0xff,
                        val & 0xff);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return ret;
    }
    
    /**
     * Keeps printable ASCII (codes 33 to 126) except '#' and '%', lowercasing letters. Everything
     * else becomes '%' plus two lowercase hex digits per byte (the code itself up to 255, its UTF-8
     * bytes above): a space
     * becomes "%20" and '%' becomes "%25". With -1 every character is processed; otherwise only
     * that many leading characters are emitted.
     */
    public static String percentEncode(final String text, int maxPercentEncodedChar) {
        if (TextUtils.isEmpty(text))
            return text;
        
        StringBuilder sb = new StringBuilder();
        if (maxPercentEncodedChar == -1) {
            maxPercentEncodedChar = text.length();
        }
        
        for (int i = 0; i < maxPercentEncodedChar; i++) {
            char ch = text.charAt(i);
            
            if (ch > 32 && ch < 127 && '#' != ch && '%' != ch) {
                sb.append(toLowerChar(ch));
            } else if (ch > 255) {
                int cp = ch;
                if (Character.isHighSurrogate(ch) && i + 1 < maxPercentEncodedChar && Character.isLowSurrogate(text.charAt(i + 1))) {
                    cp = Character.toCodePoint(ch, text.charAt(++i));
                }
                if (cp < 0x800) {
                    appendPercentByte(sb, 0xc0 | cp >> 6);
                } else if (cp < 0x10000) {
                    appendPercentByte(sb, 0xe0 | cp >> 12);
                    appendPercentByte(sb, 0x80 | cp >> 6 & 0x3f);
                } else {
                    appendPercentByte(sb, 0xf0 | cp >> 18);
                    appendPercentByte(sb, 0x80 | cp >> 12 & 0x3f);
                    appendPercentByte(sb, 0x80 | cp >> 6 & 0x3f);
                }
                appendPercentByte(sb, 0x80 | cp & 0x3f);
            } else {
                sb.append('%');
                char val = (char) (ch >> 4 & 15);
                char digit = (char) (val >= 10 ? val - 10 + 97 : val + 48);
                sb.append(digit);
                val = (char) (text.charAt(i) & 15);
                digit = (char) (val >= 10 ? val - 10 + 97 : val + 48);
                sb.append(digit);
            }
        }
        
        return sb.toString();
    }
    
    private static void appendPercentByte(StringBuilder sb, int b) {
        sb.append('%');
        sb.append(Character.forDigit(b >> 4 & 15, 16));
        sb.append(Character.forDigit(b & 15, 16));
    }
    
    /**
     * Rewrites the part before the first '?'. A run of slashes and backslashes becomes one '/',
     * "./" segments vanish, and ".." followed by a separator or the end removes the previous
     * segment without climbing above the root. "/a//b\..\.\c?x" becomes "/a/c?x"; everything from
     * '?' on is copied untouched.
     */
    private static String removeDotSegments(final String path) {
        if(TextUtils.isEmpty(path))
            return path;

        int index = 0;
        int size = path.length();
        StringBuffer sb = new StringBuffer();
        char ch;
        boolean bPrevSlash = false;
        
        while(index < size && '?' != (ch = path.charAt(index))) {
            
            // collapse slashes and backslashes into one slash
            if ('/' == ch || '\\' == ch) {
                if (!bPrevSlash) {
                    sb.append('/');
                    bPrevSlash = true;
                }
                index++;
                continue;
            }
            
            if ('.' == ch) {
                int len = sb.length();
                if (len != 0 && sb.charAt(len - 1) == '/') {
                    if (index < size - 1) {
                        char nextch = path.charAt(index + 1);
                        // skip "./"
                        if ('/' == nextch || '\\' == nextch) {
                            index += 2;
                            continue;
                        }

                        // "../" removes the previous segment
                        if (nextch == '.') {
                            int afterDots = index + 2;
                            if (afterDots >= size || '/' == path.charAt(afterDots) || '\\' == path.charAt(afterDots)) {
                                index = afterDots;
                                // At the root the ".." is simply dropped, and the separator after
                                // it is then swallowed because bPrevSlash is still set, so "/../a"
                                // becomes "/a".
                                if (sb.length() == 1)
                                    continue;

                                // Walks back from the character before the trailing '/' to the
                                // previous '/' and deletes the last segment, so "/a/b/" becomes
                                // "/a/"; index then steps past the separator after the dots.
                                int sbindex = sb.length() - 2;
                                while (sbindex >= 0 && sb.charAt(sbindex) != '/') {
                                    --sbindex;
                                }
                                sb.delete(++sbindex, sb.length());
                                if (index < size) {
                                    index++;
                                }
                                continue;
                            }
                        }
                    } else {
                        // A '.' that is the path's last character after a slash is dropped, so
                        // "/a/." becomes "/a/".
                        index++;
                        continue;
                    }
                }
            }

            bPrevSlash = false;
            sb.append(path.charAt(index));
            index++;
        }

        // rest part
        if (index >= size || '?' != path.charAt(index))
            return sb.toString();
        
        while (index < size) {
            sb.append(path.charAt(index));
            index++;
        }
        
        return sb.toString();
    }
    
    /**
     * Splits on '&', drops session parameters and empty pieces, and sorts name=value pairs by
     * name, then value; duplicates are kept. Pieces that QueryParam.parse rejects, such as "flag"
     * or "a=b=c", are sorted separately and appended after them. "b=2&flag&a=1&sid=x" becomes
     * "a=1&b=2&flag", and an all-session query becomes "".
     */
    private static String sortQuery(final String query) {
        if (TextUtils.isEmpty(query))
            return query;
        
        String[] params = query.split("&");
        
        List<QueryParam> orderedQuery = new ArrayList<QueryParam>();
        List<String> badParams = new ArrayList<String>();
        
        for (int i = 0; i < params.length; i++) {
            QueryParam q = QueryParam.parse(params[i]);
            if (q == null || q.session) {
                if (q == null && !TextUtils.isEmpty(params[i]))
                    badParams.add(params[i]);
                // ignore session param
                continue;
            }
            orderedQuery.add(q);
        }
        
        StringBuffer sb = new StringBuffer();
        Collections.sort(orderedQuery, new QueryParamComparator());
        int size = orderedQuery.size();
        for (int i = 0; i < size; i++) {
            QueryParam q = (QueryParam)orderedQuery.get(i);
            sb.append(q.name + "=" + q.value);
            if (i != size - 1)
                sb.append("&");
        }
        
        if (!badParams.isEmpty()) {
            Collections.sort(badParams, new StringComparator());
            if (size > 0)
                sb.append("&");
            for (int j = 0, n = badParams.size(); j < n; j++) {
                sb.append((String) badParams.get(j));
                if (j != n - 1)
                    sb.append("&");
            }
        }
        return sb.toString();
    }
    
    public static String buildUrl(final String scheme, final String host, int port, final String path) {
        if (TextUtils.isEmpty(host))
            return "";
        
        boolean bOnlyHost = TextUtils.isEmpty(path);
        StringBuffer sb = new StringBuffer();
        
        // the scheme is only written when there is a path
        if (!bOnlyHost) {
            if (!TextUtils.isEmpty(scheme)) {
                sb.append(scheme);
            } else {
                sb.append("http");
            }
            sb.append("://");
        }
        
        sb.append(host);
        if (port != 0 && !isDefaultPort(scheme, port)) {
            sb.append(':');
            sb.append(port);
        }
        
        if (!TextUtils.isEmpty(path))
            sb.append(path);
        return sb.toString();
    }
    
    /**
     * A missing scheme counts as http. Schemes are compared case-sensitively, which matches the
     * lowercase scheme parseUrl produces, and unknown schemes have no default, so their port is
     * always kept.
     */
    public static boolean isDefaultPort(final String scheme, final int port) {
        if (TextUtils.isEmpty(scheme)) {
            return 80 == port;
        }
        
        if (scheme.equals("http")) {
            return 80 == port;
        }
        
        if (scheme.equals("https")) {
            return 443 == port;
        }
        
        if (scheme.equals("ftp")) {
            return 21 == port;
        }
        
        return false;
    }
    
}
