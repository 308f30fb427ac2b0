/*
 * Mutable result of parseUrl that normalize rewrites field by field; only valid is preset, to
 * true.
 */
package unnamed;

class ParsedUrl {
    public String scheme; // http https etc.
    public String host; // host name without port
    int port; // 0 if the url has no port number
    public String path; // the rest part of url, including query string
    public boolean valid; // false for schemes other than http, https and ftp
    
    public ParsedUrl(){
        valid = true;
    }

}
