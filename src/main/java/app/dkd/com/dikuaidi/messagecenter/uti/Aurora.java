/*
 * Carries one pushed notice or tip as six strings, taken as received with no parsing or checks.
 * Being Serializable lets a whole notice travel in a Bundle, and toString prints every field for
 * logging.
 */
package app.dkd.com.dikuaidi.messagecenter.uti;

import java.io.Serializable;

/**
 * One pushed notice or tip as the GETpush reply lists it; handed to AuroraDetailActivity in a
 * Bundle, hence Serializable.
 */
public class Aurora implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
     * renaming a field changes it.
     */
    private String Time;
    private String Content;
    private String Id;
    private String Count;
    private String Img;
    private String URL;

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    @Override
    public String toString() {
        // A null field appears as the text null, since string concatenation turns null into
        // "null".
        return "Aurora{Time=" + Time + ", Content=" + Content + ", Id=" + Id + ", Count=" + Count
                + ", Img=" + Img + ", URL=" + URL + "}";
    }
}
