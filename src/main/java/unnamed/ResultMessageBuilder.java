/*
 * Gathers a ResultMessage's url and iframe id. Each setter stores its value, sets the has-flag and
 * returns this. build passes the current state to the ResultMessage constructor.
 */
package unnamed;

public class ResultMessageBuilder {

    PageInfo url;
    boolean hasUrl = false;
    int iframeId;
    boolean hasIframeId = false;

    ResultMessageBuilder() {
        super();
    }

    public ResultMessageBuilder setUrl(PageInfo url) {
        this.url = url;
        hasUrl = true;
        return this;
    }

    public ResultMessageBuilder setIframeId(int iframeId) {
        this.iframeId = iframeId;
        hasIframeId = true;
        return this;
    }


    public ResultMessage build() {
        return new ResultMessage(this);
    }
}
