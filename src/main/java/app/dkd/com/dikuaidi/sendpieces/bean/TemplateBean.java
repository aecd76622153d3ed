package app.dkd.com.dikuaidi.sendpieces.bean;

/**
 * One saved template from GetMyTemplate. Gson fills it, so the field names are the JSON keys.
 * Type is the category "1".."9" and Model the text sent to the customer.
 */
public class TemplateBean {

    private int Id;
    private String Type;
    private String Model;

    public int getId() {
        return Id;
    }

    public String getType() {
        return Type;
    }

    public String getModel() {
        return Model;
    }
}
