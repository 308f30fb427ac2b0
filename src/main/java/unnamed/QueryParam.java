/*
 * Holds one name=value piece of a query string. parse builds it: it trims the piece, requires
 * exactly two parts around '=' and flags session names. Because String.split drops trailing empty
 * strings, "a=" is rejected while "=v" gives an empty name. Session parameters keep a null value
 * and are flagged so sortQuery can drop them.
 */
package unnamed;

import android.text.TextUtils;

public class QueryParam {
    
    String name;
    String value;
    boolean session;
    
    public QueryParam() {
        session = false;
    }
    
    public static QueryParam parse(String param) {
        if(param == null)
            return null;

        param = param.trim();

        if(TextUtils.isEmpty(param))
            return null;
        
        String[] nameValue = param.split("=");
        if (nameValue.length != 2)
            return null;
        
        QueryParam q = new QueryParam();
        q.name = nameValue[0];
        
        if (q.name != null) {
            if ("sid".equals(q.name) ||
                    "phpsessid".equals(q.name) ||
                    "session-id".equals(q.name) ||
                    "session_id".equals(q.name) ||
                q.name.contains("sessionid")) {
                q.session = true;
                return q;
            } else {
                q.value = nameValue[1];
                return q;
            }
        }
        
        return null;
    }

}
