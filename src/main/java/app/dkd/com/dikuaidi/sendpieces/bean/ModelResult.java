/*
 * Wraps a list of MessageNewmodel entries in one Models field with a getter and setter.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

import java.util.List;

public class ModelResult {
    private List<MessageNewmodel> Models;

    public List<MessageNewmodel> getModels() {
        return Models;
    }

    public void setModels(List<MessageNewmodel> models) {
        Models = models;
    }
}
